/*
 * Shows a URL from the intent extras in a pull-to-refresh WebView, and keeps its own back stack of
 * page URLs in urlStack. onCreate reads the extras, builds the first URL and pushes it (initData),
 * sets up the view, its clients and the "jslistner" script bridge (initView), loads the page
 * (initPage) and registers a broadcast receiver for the time dialog. Links to the app's own pages
 * go through MyWebViewClient, which pushes them, while other http links go to the browser. The
 * back key and the script's returnBack pop the stack and reload the new top, finishing when the
 * stack is empty. For two titles, loading waits for a location result delivered to MyHandler,
 * which fills myLocation for locationCurPost.
 */
package cn.elvivan.businesstime.mine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.MyLocation;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.HttpUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LocationUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.match.view.MatchSettingTimeDialog;
import cn.elvivan.chat.chatui.activity.BaiduMapActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.Locale;
import java.util.Stack;

/**
 * 我的页面--->web页面
 */
public class WebActivity extends BaseFragmentActivity {
	private PullToRefreshWebView webView;
	private CommonTitleBar ctb_title;
	/**
	 * A null title hides the title bar in initView.
	 */
	private String title = "";
	private String originalUrl = "";
	private String TAG = "ReviewStoreActivity";
	private MyHandler handler;
	private MyLocation myLocation;
	private MyApplication myApplication;
	private BroadcastReceiver mReceiver;
	private MatchSettingTimeDialog matchSettingTimeDialog;
	/**
	 * Set by recordMenuWeb; initData appends it as the menu parameter when it is not empty.
	 */
	private String menuIndex = "";

	private boolean titleWhite;

	private Context context;

	/**
	 * The top is the page on show, since loadPage always loads peek(); an empty stack means there
	 * is nothing left to go back to.
	 */
	private Stack<String> urlStack = new Stack<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		myApplication = MyApplication.getInstance();
		context = this;

		handler = new MyHandler(this);
		title = getIntent().getStringExtra("title");
		originalUrl = getIntent().getStringExtra("url");
		titleWhite = getIntent().getBooleanExtra("titleWhite", false);
		initData();
		initView();
		initPage();
		registerTimeBroadcast();
	}

	private void initData() {
		// With no url extra, the bundled user-terms asset is shown.
		if (Utils.isEmpty(originalUrl)) {
			originalUrl = "file:///android_asset/UserTerms.html";
		}
		String url = originalUrl;
		if (!Utils.isEmpty(menuIndex)) {
			// Picks '&' or '?' depending on whether a query is already present.
			if (url.contains("?")) {
				url = String.format(Locale.CHINA, "%s&menu=%s", url, menuIndex);
			} else {
				url = String.format(Locale.CHINA, "%s?menu=%s", url, menuIndex);
			}
		}
		if(url.contains("?")){
			// Adds the current time as key, so each start builds a distinct URL, e.g.
			// "page.aspx?id=5" becomes "page.aspx?id=5&key=<millis>".
			url = String.format(Locale.CHINA, "%s&key=%s", url, String.valueOf(System.currentTimeMillis()));
		}else{
			url = String.format(Locale.CHINA, "%s?key=%s", url, String.valueOf(System.currentTimeMillis()));
		}
		urlStack.push(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		setStateBlackColor();
		ctb_title = (CommonTitleBar) findViewById(R.id.ctb_title);
		if (title == null) {
			ctb_title.setVisibility(View.GONE);
		} else {
			ctb_title.setVisibility(View.VISIBLE);
			ctb_title.setTitleText(title);// 显示标题
		}
		webView = (PullToRefreshWebView) findViewById(R.id.webview);

		// Pull-to-refresh is off for any URL containing "Sport".
		if(originalUrl.contains("Sport")){
			webView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		webView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// A refresh reruns initPage after 100 ms, and the refresh indicator is ended by
				// completeRefresh on each load path.
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						initPage();
					}
				}, 100);
			}
		});
		WebSettings webSettings = webView.getRefreshableView().getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// 允许js调用本地方法
		webView.getRefreshableView().addJavascriptInterface(
				new JavascriptInterface(context), "jslistner");
		webView.getRefreshableView().setWebChromeClient(
				new MyWebChromeClient());
		webView.getRefreshableView().setWebViewClient(new MyWebViewClient());

		if (titleWhite) {
			ctb_title.setTitleWhite(context);
		}
	}

	private void initPage() {
		// For these two titles, loading is deferred until LocationUtil reports to handler;
		// MyHandler then calls locateSuccess or locateFail, and both load the page.
		if (title != null
				&& (title.equals("推广范围详情") || title.equals("复核管理"))) {
			LocationUtil.getInstance().location(context, handler);
		} else {
			loadPage();
			completeRefresh();
		}
	}

	private void completeRefresh() {
		if (webView != null && webView.isRefreshing()) {
			webView.onRefreshComplete();
		}
	}

	private void loadPage(){
		// Posted to the view's queue so the load runs on the UI thread, as returnBack calls this
		// from the script bridge's thread.
		webView.post(new Runnable() {
			
			@Override
			public void run() {
				if (!urlStack.isEmpty()) {
					// The top entry is passed through HttpUtil.getServerUrl before loading.
					webView.getRefreshableView().loadUrl(HttpUtil.getServerUrl(urlStack.peek()));
				}
			}
		});
	}

	/** The app's own pages (its server, or its assets): only these are followed here, as they can call jslistner. */
	private static boolean isOwnPage(String url) {
		// Both sides go through getServerUrl, and the appended '/' requires a path separator right
		// after the base, so a longer host name that merely begins with the same text does not
		// match.
		return url.startsWith("file:///android_asset/")
				|| HttpUtil.getServerUrl(url).startsWith(HttpUtil.getServerUrl(MyApplication.BASE_URL) + "/");
	}

	@Override
	public void onBackPressed() {
		// Pops the current page; if nothing remains the activity ends, otherwise the new top is
		// loaded fresh rather than through the WebView's own history.
		if(!urlStack.empty()){
			urlStack.pop();
		}
		if (urlStack.empty()) {
			finish();
		} else {
			loadPage();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.getRefreshableView().destroy();
		}
		// Pairs with registerTimeBroadcast in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void locateSuccess(Object obj) {
		// Stored so that locationCurPost can return it to the page.
		myLocation = (MyLocation) obj;
		loadPage();
		completeRefresh();
	}

	private void locateFail() {
		// Builds a location from saved preferences instead: district takes the saved address and
		// province the saved city, and missing coordinates default to "0", giving 0.0.
		myLocation = new MyLocation();
		myLocation.setAddress(PreferencesUtils.getString(context,
				"LOCATION_ADDRESS"));
		myLocation.setCity(PreferencesUtils.getString(context,
				"LOCATION_CITY"));
		myLocation.setDistrict(PreferencesUtils.getString(context,
				"LOCATION_ADDRESS"));
		myLocation.setLatitude(Double.valueOf(PreferencesUtils.getString(context,
				"LOCATION_LATITUDE", "0")));
		myLocation.setLongitude(Double.valueOf(PreferencesUtils.getString(context,
				"LOCATION_LONGITUDE", "0")));
		myLocation.setProvince(PreferencesUtils.getString(context,
				"LOCATION_CITY"));
		// The time is the moment of the fallback, not of the saved location.
		myLocation.setTime(DateHelper.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

		loadPage();
		completeRefresh();
	}

	public class JavascriptInterface {
		public Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		// 打电话
		@android.webkit.JavascriptInterface
		public void telCall(String phone) {
			LogUtils.e(TAG, "phone=" + phone);
			if (!Utils.isEmpty(phone)) {
				// ACTION_DIAL opens the dialer with the trimmed number and does not place the
				// call; an empty number does nothing.
				Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phone.trim()));// ACTION_CALL系统会直接打电话
				startActivity(call);
			}
		}

		// 打开新的页面
		@android.webkit.JavascriptInterface
		public void divHref(String href, String title) {

			LogUtils.e(TAG, "href=" + href + ";title=" + title);
			// 判断是外部链接还是内部链接
			if (href.startsWith("http") && isOwnPage(href)) {
				Intent intent = new Intent(WebActivity.this, WebActivity.class);
				intent.putExtra("title", title);
				href = href.contains("?") ? href + "&date="
						+ System.currentTimeMillis() : href + "?date="
						+ System.currentTimeMillis();
				intent.putExtra("url", href);
				startActivity(intent);
			} else if (href.startsWith("http")) {
				// 其他网站的链接交给浏览器打开
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(href)));
			}
		}

		// 打开地图
		@android.webkit.JavascriptInterface
		public void navigation(double latitude, double longitude) {
			LogUtils.e(TAG, "latitude=" + latitude + ";longitude=" + longitude);
			// Both coordinates must be positive, so the 0.0 fallback of locateFail leads to the
			// toast.
			if (latitude > 0 && longitude > 0) {
				Intent intent = new Intent(WebActivity.this,
						BaiduMapActivity.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
			} else {
				Utils.showToast("未获取到坐标信息，无法导航", context);
			}
		}

		// 打开店铺评论界面
		@android.webkit.JavascriptInterface
		public void reviewEntityShop(String shopid) {
			LogUtils.e(TAG, "shopid=" + shopid);
			Intent intent = new Intent(WebActivity.this,
					ReviewStoreActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("StoreId", shopid);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		// 返回当前位置信息
		@android.webkit.JavascriptInterface
		public String locationCurPost() {
			// Null until a location result or fallback exists. Otherwise it returns a
			// single-quoted JSON-like string in which %f gives six decimals, e.g. longitude 116.4
			// appears as '116.400000'.
			if (myLocation == null) {
				return null;
			}
			LogUtils.e("myLocation",
					String.format(Locale.CHINESE,
							"{'city':'%s','address':'%s','longitude':'%f','latitude':'%f','time':'%s'}",
							myLocation.getCity(), myLocation.getAddress(),
							myLocation.getLongitude(), myLocation.getLatitude(),
							myLocation.getTime()));
			return String.format(Locale.CHINESE,
					"{'city':'%s','address':'%s','longitude':'%f','latitude':'%f','time':'%s'}",
					myLocation.getCity(), myLocation.getAddress(),
					myLocation.getLongitude(), myLocation.getLatitude(),
					myLocation.getTime());
		}

		// 记录菜单索引
		@android.webkit.JavascriptInterface
		public void recordMenuWeb(String menuindex) {
			// Affects the next initData only.
			menuIndex = menuindex;
		}

		// 回退界面
		@android.webkit.JavascriptInterface
		public void returnBack() {
			// Same stack handling as onBackPressed, triggered by the page.
			if(!urlStack.empty()){
				urlStack.pop();
			}
			if (urlStack.empty()) {
				finish();
			} else {
				loadPage();
			}
		}
		
		//问题反馈
		@android.webkit.JavascriptInterface
		public void feedback() {
			startActivity(new Intent(context,FeedbackRecordActivity.class));
		}
		
		//同步日志
		@android.webkit.JavascriptInterface
		public void synStepsLog() {
			startActivity(new Intent(context,SportSynLogActivity.class));
		}
		
		//同步今日步数
		@android.webkit.JavascriptInterface
		public void syncTotalStep() {

		}
		
		//获取今日步数
		@android.webkit.JavascriptInterface
		public int getTotalStep() {
			return 0;
		}
		
		//分享界面
		@android.webkit.JavascriptInterface
		public void share(String title, String content, String picUrl,
				String url) {
			ShareSDK.initSDK(context);
			CtrlUtils.showShare(context, title, content,
					picUrl, url, null);
		}
		
		@android.webkit.JavascriptInterface
		public void shareByChannel(String title, String content, String picUrl,
				String url, String shareType) {
			ShareSDK.initSDK(context);
			// "qq_area" must be checked before "qq", and "wx_area" before the fallback, because
			// contains("qq") also matches "qq_area"; any other type, including unknown ones,
			// shares to WeChat friends.
			if (shareType.contains("qq_area")) {
				QZone.ShareParams sp = new QZone.ShareParams();
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				sp.setTitle(title);
				sp.setText(content);
				sp.setImageUrl(picUrl);
				sp.setSite("买卖时间");
				sp.setTitleUrl(url);
				sp.setSiteUrl(url);
				qzone.share(sp);
			} else if (shareType.contains("qq")) {
				QQ.ShareParams sp = new QQ.ShareParams();
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				sp.setTitle(title);
				sp.setText(content);
				sp.setImageUrl(picUrl);
				sp.setTitleUrl(url);
				qq.share(sp);
			} else if (shareType.contains("wx_area")) {
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				Platform wechatMoments = ShareSDK
						.getPlatform(WechatMoments.NAME);
				sp.setTitle(title);
				sp.setText(content);
				sp.setImageUrl(picUrl);
				sp.setUrl(url);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				wechatMoments.share(sp);
			} else {
				Wechat.ShareParams sp = new Wechat.ShareParams();
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				sp.setTitle(title);
				sp.setText(content);
				sp.setImageUrl(picUrl);
				sp.setUrl(url);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				wechat.share(sp);
			}
		}
	}

	private static class MyHandler extends WeakHandler<WebActivity> {

		private WebActivity owner;
		
		public MyHandler(WebActivity owner) { 
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			 // Refreshed from getOwner on each message before any branch uses it.
			 owner = getOwner();
			switch (msg.what) {
			// what 1 with a location goes to locateSuccess; what 1 without one, or what 0, uses
			// the saved fallback; 99 shows obj as a toast and then falls into default, which only
			// breaks.
			case 1:// 定位成功
				if (msg.obj != null) {
					owner.locateSuccess(msg.obj);
				} else {
					owner.locateFail();
				}
				break;
			case 0:
				owner.locateFail();
				break;
			case 99:
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), owner);
				}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps a foreign page out of this WebView, and non-http schemes are
			// simply dropped.
			if (!isOwnPage(url)) {
				// 其他网站的页面交给浏览器打开
				if (url.startsWith("http")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
			//对于如果加载了多个运动历史日期链接，只保留最新两层链接
			if (url.contains("Sport/history_List.aspx")
					&& urlStack
					.get(urlStack.size() - 1).contains(
							"Sport/history_List.aspx")) {
				urlStack.remove(urlStack.size() - 1);
			}
			urlStack.push(url);
			// Own pages keep loading in this WebView, and their URL is now the stack top.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The dialog opened in onPageStarted is closed here or in onReceivedError.
			LoadingProgressDialog.stopProgressDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LoadingProgressDialog.startProgressDialog(null, WebActivity.this);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			LoadingProgressDialog.stopProgressDialog();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	public void registerTimeBroadcast() {
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this action reach displayDialog.
		intentFilter.addAction("display_time_dialog_web");

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("display_time_dialog_web".equals(intent.getAction())) {
					displayDialog();
				}
			}
		};
		registerReceiver(mReceiver, intentFilter);
	}

	public void displayDialog() {
		// The first broadcast only constructs the dialog; only later ones call dialogShow.
		if (matchSettingTimeDialog == null) {
			matchSettingTimeDialog = new MatchSettingTimeDialog(this);
		} else {
			matchSettingTimeDialog.dialogShow();
		}
	}

}
