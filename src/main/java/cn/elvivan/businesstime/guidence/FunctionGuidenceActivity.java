/*
 * Shows startup guide pages whose images come from the server, then moves on to city selection.
 * onCreate wires an empty pager to a circle indicator and starts GetAppGuidePictureThread. That
 * thread's success or failure callback becomes handler message 1 or 2. Message 1 with URLs builds
 * one page per URL; an empty list or message 2 skips straight to SelectCityActivity. On the last
 * page the button replaces the indicator, and both the button and the skip text open city
 * selection and finish.
 */
package cn.elvivan.businesstime.guidence;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.activity.SelectCityActivity;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.other.GetAppGuidePictureThread;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.viewpageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 点动apk的时候的引导页
 * 
 * 
 */

public class FunctionGuidenceActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, INetRequestListener {

	private CirclePageIndicator cpi_CirclePageIndicator;
	private ViewPager vp;
	/**
	 * Page views; empty until initViewByNet fills it, and onPageSelected uses its size to find the
	 * last page.
	 */
	private List<View> views = new ArrayList<View>();
	private FunctionGuidenceAdapter vpAdapter;

	private Button button;// 最后一页看的button
	private TextView jump;
	private ImageView guidencePic;
	/**
	 * URL list, replaced as a whole by the handler's message 1 before initViewByNet reads it.
	 */
	List<String> urlPicList = new ArrayList<String>();

	private MyHandler handler;
	private GetAppGuidePictureThread thread;
	
	/**
	 * Values of the URI_UID and URI_modle extras, forwarded only by ToBuyersMainActivity; empty
	 * until onCreate reads them, and null if the intent lacks them.
	 */
	private String uri_uid="";
	private String uri_modle="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_guidence);
		handler = new MyHandler(this);
		
		
		cpi_CirclePageIndicator = (CirclePageIndicator) findViewById(R.id.cpi_CirclePageIndicator);
		vp = (ViewPager) findViewById(R.id.vp_ViewPager);
		// The adapter is built while views is empty, so the string array has length 0 and no pages
		// show until initViewByNet adds them.
		vpAdapter = new FunctionGuidenceAdapter(views, new String[views.size()], urlPicList);
		vp.setAdapter(vpAdapter);

		cpi_CirclePageIndicator.setViewPager(vp);// 指示器和ViewPager相关联
		cpi_CirclePageIndicator.setOnPageChangeListener(this); // 注册相应的页面监听类

		button = (Button) findViewById(R.id.btn_functionGuidenceButton);
		jump=(TextView) findViewById(R.id.tv_functionGuidenceJump);
		button.setOnClickListener(this);
		jump.setOnClickListener(this);

		// 开始进行后台操作
		GetAppGuidePictureThread();
		
		uri_uid=getIntent().getStringExtra("URI_UID");
		uri_modle=getIntent().getStringExtra("URI_modle");
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Example: with 4 pages, position 3 shows the button and hides the indicator; going back
		// to 2 makes the button INVISIBLE, so it keeps its space.
		if (position == views.size() - 1) {// 到最后一页了
			button.setVisibility(View.VISIBLE);
			cpi_CirclePageIndicator.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.INVISIBLE);
			cpi_CirclePageIndicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 此方法为跳转到城市列表页面
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The button and the skip text both open SelectCityActivity without the URI extras,
			// unlike ToBuyersMainActivity, and finish so Back does not return here.
			case R.id.btn_functionGuidenceButton:
				Intent intent = new Intent(this, SelectCityActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.tv_functionGuidenceJump:
				Intent skipIntent = new Intent(this, SelectCityActivity.class);
				startActivity(skipIntent);
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 通过网络的请求拿到返回来的图片地址，加载到相应的图片上去
	 */
	public void initViewByNet() {
		// Inflates one page per URL; guidencePic ends up pointing at the last page's image, and
		// the URLs reach the adapter through setPicsUrl.
		for (int i = 0; i < urlPicList.size(); i++) {
			View pageView = LayoutInflater.from(this).inflate(R.layout.function_guidence_pages, null);
			ProgressBar progressBar = (ProgressBar) pageView.findViewById(R.id.pb_functionGuidence);
			guidencePic = (ImageView) pageView.findViewById(R.id.iv_functionGuidenceItem);
			guidencePic.setScaleType(ImageView.ScaleType.FIT_CENTER);
			views.add(pageView);
		}
		vpAdapter.setPicsUrl(urlPicList);
		// notifyDataSetChanged makes the pager query the adapter again so the new pages appear.
		vpAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("static-access")
	public static class MyHandler extends WeakHandler<FunctionGuidenceActivity> {
		public MyHandler(FunctionGuidenceActivity owner) {
			super(owner);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			FunctionGuidenceActivity activity = getOwner();
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:// 返回的是服务器拿下来的引导页
					List<String> tempList = (List<String>) msg.obj;
					// An empty list means there are no guide pages, so it leaves at once, the same
					// as on failure.
					if (tempList.size() == 0) {
						activity.ToBuyersMainActivity();
						break;
					}
					activity.urlPicList = tempList;
					activity.initViewByNet();
					break;
				case 2:// 后台出现异常了
					activity.ToBuyersMainActivity();
					break;

			}

		}
	}

	/**
	 * 到用户端mainactivity页面
	 */
	private void ToBuyersMainActivity() {
		// Unlike onClick, forwards URI_UID and URI_modle to the city screen.
		Intent intent = new Intent(this, SelectCityActivity.class);
		intent.putExtra("URI_UID", uri_uid);
		intent.putExtra("URI_modle", uri_modle);
		startActivity(intent);
		finish();
	}

	/**
	 * 获取APP引导页列表
	 */
	private void GetAppGuidePictureThread() {
		// A new thread is created on each call; keeping it in a field lets the callbacks compare
		// its thread key.
		thread = new GetAppGuidePictureThread();
		thread.setContext(this);
		thread.settListener(this);
		thread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String msg) {
		// Handles only results whose key matches this activity's thread, passing them to the
		// handler as message 1 instead of touching views inside the callback.
		if (thread != null && tKey.equals(thread.getThreadKey())) {
			Message message = new Message();
			message.what = 1;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int errorCode, String msg) {
		// Matching failures become message 2, which leaves for city selection.
		if (thread != null && tKey.equals(thread.getThreadKey())) {
			handler.sendEmptyMessage(2);
		}
	}
}
