/*
 * Opens a web page in a WebView under a title bar, with both the title and the page chosen by the
 * launching intent. Missing or empty extras fall back to the user-terms title resource and the
 * bundled asset page, so the screen also works when started with no extras at all.
 */
package cn.elvivan.businesstime.mine;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

/**
 * 条款/说明页面：标题取自 "title"，页面地址取自 "url"；没有地址时显示用户协议。
 */
public class UserTermsActivity extends BaseFragmentActivity {

	private CommonTitleBar ctb_title;
	private WebView wv_user_terms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_terms);
		setStateBlackColor();

		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");
		if (Utils.isEmpty(title)) {
			title = getResources().getString(R.string.user_terms_title);
		}
		if (Utils.isEmpty(url)) {
			url = "file:///android_asset/UserTerms.html";
		}

		ctb_title = (CommonTitleBar) findViewById(R.id.ctb_title);
		ctb_title.setTitleText(title);
		wv_user_terms = (WebView) findViewById(R.id.wv_user_terms);
		// JavaScript is enabled for whatever page is loaded, the bundled asset page as well as any
		// URL passed in "url".
		wv_user_terms.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		wv_user_terms.setWebViewClient(new WebViewClient());
		wv_user_terms.loadUrl(url);
	}

}
