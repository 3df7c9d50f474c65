/*
 * Shows a three-tab need list (hall, my published, my accepted) in a ViewPager with a tab strip,
 * and controls the title bar's publish button. Tapping publish checks login and profile
 * completeness, then starts a background request for the user's count of valid needs. The
 * request's callbacks are turned into handler messages; the handler closes the loading dialog and
 * either opens the publish screen or shows a toast, based on the count and the user's VIP sign. A
 * local broadcast with action "intent_action_new_need" switches the pager to the second tab. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package cn.elvivan.businesstime.need;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.api.need.GetMyValidNeedThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;
import cn.elvivan.businesstime.message.PagerTabStripWithIcon;

import java.util.ArrayList;

/**
 * @className cn.elvivan.businesstime.need.NeedListActivity
 * @description:需求列表类
 */
public class NeedListActivity extends BaseFragmentActivity implements
		NetApiThread.NetApiThreadListener {
	/* 标签栏，ViewPager */
	private PagerTabStripWithIcon tab_indicator;
	private ViewPager vp_message_viewpager;
	/* 标签栏的标题,及显示对应标题的Fragment */
	private String[] titleList = { "兼职大厅", "我的发布", "我的接单" };
	private SlideFragmentAdapter fragmentAdapter;
	private ArrayList<Fragment> fragmentList;
	private CommonTitleBar ctn_fragment_head;
	// handler常量
	private static final int SUCCESSHANDLERWHAT = 0;
	private static final int ErrHANDLERWHAT = 1;
	// 当前登录用户
	private SysUser sysUser;
	private Context mContext;
	// 广播接收者，接收新发布需求的消息
	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager localBroadcastManager;
	// 有关发布新需求的由登录中判断工具类
	private BuyUitl buyUitl;
	/**
	 * The network callbacks never touch views themselves; they post messages here and the UI work
	 * runs in handleMessage.
	 */
	private MyHandler handler; // 静态的Handler内部类，其持有的对象可以根据需要实时释放

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_liser);
		mContext = this;
		sysUser = MyApplication.getInstance().getCurLoginUser();
		handler = new MyHandler(this);
		// 注册广播，接收新发布需求的消息
		registerBroadCast();
		buyUitl = new BuyUitl(this, getWindow().getDecorView());// 由登录中判断工具类
		tab_indicator = (PagerTabStripWithIcon) findViewById(R.id.tab_indicator);// 标签导航页
		vp_message_viewpager = (ViewPager) findViewById(R.id.vp_message_viewpager);// ViewPager
		ctn_fragment_head = (CommonTitleBar) findViewById(R.id.ctb_head_title);
		ctn_fragment_head.setRightButtonVisible(View.VISIBLE);
		ctn_fragment_head.setRightButtonText("发布");// 设置发布栏
		ctn_fragment_head.setOnRightTextClickListener(new View.OnClickListener() {
			// 点击发布按钮
			@Override
			public void onClick(View v) {
				// 当前用户是否已登录
				if (MyApplication.getInstance().islogin()) {
					// 获取用户详细信息
					if (Utils.queryAndCompleteInformation(mContext)) {
						// 判断发布次数
						getMyValidNeedThread();
					}
				} else {
					// Not logged in: only the login prompt is shown and no count request is made.
					buyUitl.TipToLogin();
				}
			}
		});

		vp_message_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 加载兼职大厅、我的发布、我的接单三个页面
		fragmentList = new ArrayList<Fragment>();
		// The broadcast receiver selects index 1 to show "my published", so the fragments must
		// stay in this order: 0 home, 1 my published, 2 my accepted.
		NeedHomeFragment fragment_brief = new NeedHomeFragment(); //首页一定要放在0的位置，其他顺序不变
		fragmentList.add(fragment_brief);
		NeedMyPubFragment myNeed_pub_fragment = new NeedMyPubFragment();
		fragmentList.add(myNeed_pub_fragment);
		NeedMyInvitedFragment myNeed_invited_fragment = new NeedMyInvitedFragment();
		fragmentList.add(myNeed_invited_fragment);
		fragmentAdapter = new SlideFragmentAdapter(
				getSupportFragmentManager(), fragmentList);
		fragmentAdapter.setTitleList(titleList);// 设置标签的标题
		vp_message_viewpager.setAdapter(fragmentAdapter);// 设置适配器
		// The strip is bound after the adapter is set, so the pager already has its pages and
		// titles when the strip is attached.
		tab_indicator.setViewPager(vp_message_viewpager);
		// The custom tab strip is passed where a PagerSlidingTabStrip is expected, so the styling
		// below applies to it.
		setPagerSlidingTabAttr(tab_indicator);
	}

	/*** 注册广播 */
	private void registerBroadCast() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent_action_new_need");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 发布新需求后切换到我的发布页面
				if ("intent_action_new_need".equals(intent.getAction())) {
					// ViewPager切换到我的发布
					vp_message_viewpager.setCurrentItem(1);
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}

	/*** Broadcast 注销 */
	@Override
	public void onDestroy() {
		// 消除注册广播
		if (localBroadcastManager != null && mReceiver != null) {
			// Both fields are set together in registerBroadCast; the null check covers a destroy
			// that happens before registration ran.
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/*** 设置指示器的属性 */
	private void setPagerSlidingTabAttr(PagerSlidingTabStrip pagerSlidingTabStrip) {
		pagerSlidingTabStrip.setTextColorResource(R.color.handongse);
		// 选中标签的文字颜色
		pagerSlidingTabStrip.setSelectedTextColorResource(R.color.model_green);
		pagerSlidingTabStrip.setUnderlineColorResource(R.color.input_bottom_lin);
		pagerSlidingTabStrip.setIndicatorColorResource(R.color.model_green);
		pagerSlidingTabStrip.setTextSize(12);
		// Sizes are given in dp and converted to pixels for the device: a 1dp underline and a 2dp
		// selection indicator.
		pagerSlidingTabStrip.setUnderlineHeight(DensityUtils.dp2px(mContext, 1));
		pagerSlidingTabStrip.setIndicatorHeight(DensityUtils.dp2px(mContext, 2));
		pagerSlidingTabStrip.setShouldExpand(true);
	}

	/*** 获取用户当前发布的,可用的需求数 */
	private void getMyValidNeedThread() {
		// Reloaded on each tap so the VIP check in the handler uses the account logged in now, not
		// the one present when the activity was created.
		sysUser = MyApplication.getInstance().getCurLoginUser();
		// Each of the two handler cases stops this dialog when the result comes back.
		LoadingProgressDialog.startProgressDialog(null, NeedListActivity.this);
		GetMyValidNeedThread getMyNeedThread = new GetMyValidNeedThread();
		getMyNeedThread.setUid(MyApplication.getInstance().getCurLoginUser()
				.getUserId());
		getMyNeedThread.setContext(mContext);
		getMyNeedThread.settListener(this);
		// The outcome comes back through onNetApiSuccess or onNetApiFail with the key
		// GET_NEED_VALID_COUNT_THREAD.
		getMyNeedThread.start();
	}

	/** 获取可用需求数子线程开始回调 */
	@Override
	public void onNetApiStart(String tKey) {

	}

	/** 获取可用需求数子线程成功回调 */
	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Callbacks with any other key are ignored, so only the count request reaches the handler.
		if (tKey.equals(ServerConfig.GET_NEED_VALID_COUNT_THREAD)) {
			Message msg = new Message();
			msg.what = SUCCESSHANDLERWHAT;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	/** 获取可用需求数子线程失败回调 */
	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (tKey.equals(ServerConfig.GET_NEED_VALID_COUNT_THREAD)) {
			Message msg = new Message();
			msg.what = ErrHANDLERWHAT;
			// The int return code is boxed here; the handler turns its string form into a message
			// through ResultStatusConfig.
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
	}
/** 获取可用需求数子线程结束回调 */
	@Override
	public void onNetApiFinish(String tKey) {

	}
/**静态的Handler内部类，其持有的对象可以根据需要实时释放 */
	private static class MyHandler extends WeakHandler<NeedListActivity> {
		public MyHandler(NeedListActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NeedListActivity activity = getOwner();
			switch (msg.what) {
			case SUCCESSHANDLERWHAT:
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj == null) {
					Utils.showToast(activity.mContext.getResources().getString(
							R.string.server_error), activity.mContext);
				} else {
					// Keeps -1 only if the server itself returned -1, because a failed cast leaves
					// the switch before the checks below.
					int cur_count = -1;// 当前可用的需求数
					try {
						// A non-Integer result, such as an error text, throws on the cast; its
						// toString is shown as a toast and break skips the count checks.
						cur_count = (Integer) msg.obj;

					} catch (Exception e) {
						// 错误信息就强转不了为Integer
						Utils.showToast(msg.obj.toString(), activity.mContext);
						break;
					}
					// sysUser is read again when publish is tapped; if it is null, a successful
					// result closes the dialog and shows nothing.
					if (activity.sysUser != null) {
						// A sign of 0 allows at most 5 valid needs; any other value allows 10.
						// Example: sign 0 with count 3 opens the publish screen, count 5 shows the
						// limit toast; sign 1 with count 9 opens it, count 10 shows the limit
						// toast.
						if (activity.sysUser.getVipSpreadSign() == 0) {
							// 非达人发布的需求，最多可用的需求数是5个
							if (cur_count >= 5) {
								// The limit check runs before the -1 check, so a count at or above
								// the cap always shows the cap message.
								Utils.showToast(
										activity.mContext
												.getResources()
												.getString(
														R.string.need_f_max_alert_count_string),
										activity.mContext);
							} else if (cur_count == -1) {
								Utils.showToast(activity.mContext
										.getResources().getString(
												R.string.server_error),
										activity.mContext);
							} else {
								// mContext is this activity, so the publish screen starts from it
								// without extra intent flags.
								Intent intent = new Intent(
										activity.mContext,
										NewNeedPublishActivity.class);
								activity.mContext.startActivity(intent);
							}
						} else {
							// 如果登录用户是达人就可以发布多条需求，需求数最多是10个
							if (cur_count >= 10) {
								Utils.showToast(
										activity.mContext
												.getResources()
												.getString(
														R.string.need_h_max_alert_count_string),
										activity.mContext);
							} else if (cur_count == -1) {
								Utils.showToast(activity.mContext
										.getResources().getString(
												R.string.server_error),
										activity.mContext);
							} else {
								Intent intent = new Intent(
										activity.mContext,
										NewNeedPublishActivity.class);
								activity.mContext.startActivity(intent);
							}
						}
					}
				}
				break;
			case ErrHANDLERWHAT:
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					// The return code's string form is the lookup key, so code 3 is looked up as
					// "3".
					Utils.showToast(ResultStatusConfig.getInstance()
							.getResultStatusVal(msg.obj.toString()),
							activity.mContext);
				} else {
					// Fallback text used when the failure message carries no return code.
					Utils.showToast("获取新增权限失败！", activity.mContext);
				}
			}
		}
	}

}
