/*
 * Shows a web page in a WebView and lets the user share it. The page URL and the title bar text
 * come from the launching intent's "title" and "url" extras. The share button passes that URL,
 * with "&share=1" appended, and the logged-in user's QR image path to CtrlUtils.showShare. On each
 * resume the activity re-reads the login state to refresh the QR data and the login tip. The
 * Chrome client handles geolocation prompts, storage quotas and full-screen video. A JavaScript
 * bridge lets the page open SpreadRangeActivity. The page is reloaded on every pause except the
 * one caused by sharing.
 */
package cn.elvivan.businesstime.spread;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

@SuppressLint("SetJavaScriptEnabled")
public class SpreadShareActivity extends BaseFragmentActivity implements View.OnClickListener{

	private WebView mWebView;
	private String title;
	private String url;
	
	private CommonTitleBar ctb_pager;
	private Button btn_spread_iwantspread;
	private CommonLoginTip clt_login_tip;
	private Context context;
	/**
	 * Set by the share button and cleared in onPause, so the pause caused by opening the share UI
	 * is the only one that skips the reload.
	 */
	private boolean isShare = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_spread_share);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		// The QR fields are filled only for a logged-in user; otherwise they stay null until
		// onResume sees a login, and showShare passes qrCodeImagePath on unchanged.
		if(MyApplication.getInstance().islogin()){
			this.qrCodeUrl = Utils.replaceNullToEmpty(MyApplication.getInstance().getCurLoginUser().getExtentQrCodeUrl());
			this.qrCodeImagePath = Utils.replaceNullToEmpty(MyApplication.getInstance().getCurLoginUser().getExtentQrCodePath());
		   }
		// Order matters: initView must look up mWebView before initSettings configures it, and
		// dataBind loads the URL only after the clients and the JS bridge are attached.
		initView();
		initSettings();// 初始化WebView的一些设置
		dataBind(savedInstanceState);
	}

	private void dataBind(Bundle savedInstanceState) {
		ctb_pager.setTitleText(title);
		mWebView.loadUrl(url);
		

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a login made on another screen refreshes the QR data and hides
		// the login tip when the user returns.
		if (MyApplication.getInstance().islogin()) {
			this.qrCodeUrl = Utils.replaceNullToEmpty(MyApplication.getInstance().getCurLoginUser().getExtentQrCodeUrl());
			this.qrCodeImagePath = Utils.replaceNullToEmpty(MyApplication.getInstance().getCurLoginUser().getExtentQrCodePath());
			clt_login_tip.setVisibility(View.GONE);
		} else {
			clt_login_tip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ctb_pager_back:
				ExitUtil.getInstance().gotoHome();
				
				break;
			case R.id.btn_spread_iwantspread:
				isShare = true;
				showShare();
				break;
			default:
				break;
		}

	}

	public void initView() {

		ctb_pager = (CommonTitleBar) findViewById(R.id.ctb_pager);
		mWebView = (WebView) findViewById(R.id.el_webview);
		btn_spread_iwantspread =(Button) findViewById(R.id.btn_spread_iwantspread);
		clt_login_tip = (CommonLoginTip) findViewById(R.id.clt_login_tip);
		initFunc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back first walks the WebView history; only when there is no earlier page does the key
		// reach the activity's default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSettings() {

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);

		// The app cache lives in a private "cache" directory under the application context, so its
		// location does not depend on this activity instance.
		String appCacheDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();

		webSettings.setAppCachePath(appCacheDir);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		// The cap is 1024 * 1024 * 2 = 2,097,152 bytes, i.e. 2 MiB; onReachedMaxAppCacheSize below
		// can raise it when a page needs more.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 2);
		webSettings.setAllowFileAccess(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setWebChromeClient(mChromeClient);// 给WebView设置Chrome
		mWebView.setWebViewClient(new MyWebViewClient());// 防止处处加载网站

		// Pages can call window.jslistner.spreadRange(), the only method marked
		// @JavascriptInterface, to open SpreadRangeActivity.
		mWebView.addJavascriptInterface(new JavascriptInterface(context),
				"jslistner");// 为了让页面调用我们的原生
	}


	/**
	 * Swaps the whole layout between the normal page and a full-screen custom view. myView and
	 * myCallback track the view shown, and the two storage callbacks grow quotas on demand.
	 */
	private WebChromeClient mChromeClient = new WebChromeClient() {

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// The dialog cannot be dismissed by back, so the user must answer. The final false
			// passed to invoke means the answer is not retained, so the origin is asked again on
			// its next request.
			new AlertDialog.Builder(SpreadShareActivity.this)
					.setTitle(origin)
					.setMessage("请求获取您的位置")
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onExceededDatabaseQuota(String url_url,
				String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size. For example, an estimate of 500,000 bytes yields a
			// 1,000,000-byte quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Same doubling rule: needing 300,000 bytes raises the app cache quota to 600,000.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}

		private View myView = null;
		private CustomViewCallback myCallback = null;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// While a custom view callback is still held, this call only reports that view as
			// hidden and returns without showing the new one.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}

			ctb_pager.setVisibility(View.GONE);
			btn_spread_iwantspread.setVisibility(View.GONE);
			// Full screen works by taking the WebView out of its parent and adding the video view,
			// centred, in its place, with the title bar and share button hidden; onHideCustomView
			// reverses each step.
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			parent.removeView(mWebView);
			// 全屏视频居中显示
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			view.setLayoutParams(lp);
			view.setBackgroundColor(SpreadShareActivity.this.getResources().getColor(R.color.status_bar_color));
			parent.addView(view);
			myView = view;
			myCallback = callback;
			mChromeClient = this;
			SpreadShareActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换成横屏

		}

		@Override
		public void onHideCustomView() {

			// Only acts if a custom view was shown; a second hide call finds myView null and does
			// nothing.
			if (myView != null) {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}

				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				
				// The WebView is added back without new layout params, so it reuses the params it
				// kept while detached.
				parent.addView(mWebView);
				ctb_pager.setVisibility(View.VISIBLE);
				btn_spread_iwantspread.setVisibility(View.VISIBLE);
				myView = null;
				SpreadShareActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换成竖屏
			}
		}
	};
	public void initFunc() {
		btn_spread_iwantspread.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		// Any pause other than the one for sharing reloads the page, so it shows fresh content
		// when the user comes back.
		if(!isShare)
		{
			mWebView.reload();
		}
		isShare = false;
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Make sure we cleanly destroy the web view
			mWebView.clearCache(true);
			mWebView.clearHistory();
			mWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Links open inside this WebView because the default shouldOverrideUrlLoading returns false.
	 * Every page start shows the shared loading dialog, and a finish or an error closes it.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LoadingProgressDialog.stopProgressDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			LoadingProgressDialog.startProgressDialog(null, SpreadShareActivity.this);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LoadingProgressDialog.stopProgressDialog();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private String qrCodeUrl;
	private String qrCodeImagePath;
	//分享
	private void showShare() {
		
			String shareTitleStr = getString(R.string.investment_spread_title);
			String shareDetailStr = url+"&share=1";
			String shareImagePath = qrCodeImagePath;
			String shareContent =shareTitleStr+" "+url+"&share=1";
			CtrlUtils.showShare(SpreadShareActivity.this, shareTitleStr, shareContent, shareImagePath,shareDetailStr, null);
		}

	//与H5通信
	public class JavascriptInterface {
		public Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}
		
		@android.webkit.JavascriptInterface
		public void spreadRange() {
			Intent intent  = new Intent(SpreadShareActivity.this, SpreadRangeActivity.class);
			SpreadShareActivity.this.startActivity(intent);
		}

	}
}
