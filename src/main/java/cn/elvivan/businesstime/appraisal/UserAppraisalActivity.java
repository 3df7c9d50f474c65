/*
 * Shows another user's profile header above a tabbed pager of their appraisals. onCreate reads uid
 * and the anonymous flag from the intent and starts two background requests, one for user base
 * info and one for appraisal counts, with this activity as listener. It then builds the views and
 * tabs from an empty ServiceCountApprise. The network callbacks only post messages to MyHandle: 1
 * carries the SysUser, 2 and 4 carry error text, and 3 carries the counts. The handler applies
 * each reply on its own, either filling the header through setUser or refreshing the tab titles.
 */
package cn.elvivan.businesstime.appraisal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.SlideTitleAdapter;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.apprise.QueryAppariseSumRecordThread;
import cn.elvivan.businesstime.common.api.user.GetUserBaseInfoThread;
import cn.elvivan.businesstime.common.bean.ServiceCountApprise;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;

import java.util.ArrayList;

public class UserAppraisalActivity extends BaseFragmentActivity implements
		View.OnClickListener, INetRequestListener {
	private View view;
	private Context context;
	private MyHandle handle;
	private PagerSlidingTabStrip psts_service_appraisal;
	private ViewPager vp_service_appraisal;
	private int currentPage;
	private ImageView iv_back;
	private SlideTitleAdapter fragmentAdapter;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Picks whose info and counts are requested, and is passed to every list fragment.
	 */
	public String uid;
	/**
	 * With 0 the nickname is masked through getStarNickName; the default of 1, used when the extra
	 * is absent, shows it unmasked.
	 */
	public int anonymous;
	/**
	 * Null until message 1 arrives; setUser copes with the null case.
	 */
	private SysUser user;

	private RelativeLayout rl_person_info;
	private TextView tv_account_value;// 电话
	private TextView tv_nickname;// 昵称
	private ImageView riv_phone;// 头像
	private TextView tv_mine_sex;// 性别
	private TextView tv_vip_sign;// vip标志
	private TextView tv_mine_authentication;// 认证
	private int WHETHER_ALL = 0;
	private ServiceCountApprise serviceCountApprise = new ServiceCountApprise();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_user_appraisal, null);
		setContentView(view);
		context = this;
		handle = new MyHandle(this);
		uid = this.getIntent().getStringExtra("uid");
		anonymous = this.getIntent().getIntExtra("anonymous", 1);
		// Both requests start after context and uid are set, because each request is handed them.
		getUserBaseInfoThread();
		queryAppariseSumRecordThread();
		initView();
	}
	private void initView() {
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(UserAppraisalActivity.this);
		psts_service_appraisal = (PagerSlidingTabStrip) view
				.findViewById(R.id.psts_service_appraisal);
		rl_person_info = (RelativeLayout) view
				.findViewById(R.id.rl_person_info);
		vp_service_appraisal = (ViewPager) view
				.findViewById(R.id.vp_service_appraisal);

		psts_service_appraisal.setVisibility(View.VISIBLE);

		// The header height is a sixth of the screen height (integer division) plus the avatar
		// dimension. For example, a 1920 px screen and a 150 px dimension give 320 + 150 = 470 px.
		// LinearLayout params are used, so they suit a LinearLayout parent.
		int height = ScreenUtils.getScreenHeight(context) / 6
				+ getResources().getDimensionPixelSize(R.dimen.head_icon_height);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		rl_person_info.setLayoutParams(lp);

		tv_account_value = (TextView) view.findViewById(R.id.tv_account_value); // 电话号码
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);// 昵称
		riv_phone = (ImageView) view.findViewById(R.id.riv_phone);// 头像
		tv_mine_sex = (TextView) view.findViewById(R.id.tv_mine_sex);// 性别
		tv_mine_authentication = (TextView) view
				.findViewById(R.id.tv_mine_authentication);// 认证
		tv_vip_sign = (TextView) view.findViewById(R.id.tv_vip_sign);// vip标志

		initFunc();

	}

	private void initFunc() {
		String[] title = CtrlUtils.getTitle(WHETHER_ALL, serviceCountApprise);
		if (fragmentList == null) {
			fragmentList = new ArrayList<Fragment>();
			// One fragment is built per entry of Constant.appraisalTitle, while the tab labels
			// come from CtrlUtils.getTitle. Fragments are built only once, and later count updates
			// change only the labels.
			for (int i = WHETHER_ALL, length = Constant.appraisalTitle.length; i < length; i++) {
				fragmentList.add(AppraisalListFragment.newInstance(
						CtrlUtils.getTitleSelected(i), uid, 2));
			}
		}
		if (fragmentAdapter == null) {
			fragmentAdapter = new SlideTitleAdapter(getSupportFragmentManager(),
					fragmentList);
			fragmentAdapter.setTitleList(title);
		}
		vp_service_appraisal.setAdapter(fragmentAdapter);

		int[] arrayColor = {
				getResources().getColor(R.color.lan_30a3d3),
				getResources().getColor(R.color.gray_acacac),
				getResources().getColor(R.color.red_f05151),
				getResources().getColor(R.color.orange_f99970) };
		psts_service_appraisal.setViewPager(vp_service_appraisal);
		PagerSlidingTabStrip.setAppraisalPagerSlidingTabAttr(psts_service_appraisal,
				context, arrayColor, R.drawable.icon_angle_r);
		vp_service_appraisal.setCurrentItem(currentPage);
	}

	private void setUser() {

		// With no user yet, an empty URL and empty texts are passed. Otherwise the phone number
		// always goes through getStarPhone, and the nickname is masked only when anonymous is 0.
		ImageViewUtil.setIamgeView(UserAppraisalActivity.this, riv_phone,
				user == null ? "" : user.getUserPicUrl());
		tv_nickname.setText(Utils.replaceNullToEmpty(user == null ? "" : anonymous == 0 ? Utils.getStarNickName(user.getNickName()) : user.getNickName(),
				"登录"));
		tv_account_value.setText(Utils.replaceNullToEmpty(
				user == null ? "" : Utils.getStarPhone(user.getMobilePhone()),
				""));

		// The steps below read user fields directly, so they are skipped until the info has
		// arrived.
		if (user == null) {
			return;
		}
		CtrlUtils.setSexBg(user.getSex(), user.getBirthday(),user.getNickName(), tv_mine_sex, context);
		// The VIP mark is hidden only when the sign is 0; any other value shows it.
		tv_vip_sign.setVisibility(user.getVipSpreadSign() == 0 ? View.GONE
				: View.VISIBLE);
		CtrlUtils.setUserLevel(context, null, tv_mine_authentication, user);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			((Activity)context).onBackPressed();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String msgStr) {
		// Each key gets its own message code, and the handler, not this callback, touches the
		// views.
		if (tKey.equals(ServerConfig.GET_USER_BASE_INFO)) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
		if (tKey.equals("9004")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String msgError) {
		if (tKey.equals(ServerConfig.GET_USER_BASE_INFO)) {
			Message msg = new Message();
			msg.what = 2;
			msg.obj = msgError;
			handle.sendMessage(msg);
		}
		if (tKey.equals("9004")) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = msgError;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	private void getUserBaseInfoThread() {
		GetUserBaseInfoThread getUserBaseInfoThread = new GetUserBaseInfoThread();
		getUserBaseInfoThread.setUid(uid);
		getUserBaseInfoThread.settListener(this);
		getUserBaseInfoThread.setContext(context);
		getUserBaseInfoThread.start();
	}

	private void queryAppariseSumRecordThread() {
		QueryAppariseSumRecordThread queryAppariseSumRecordThread = new QueryAppariseSumRecordThread();
		queryAppariseSumRecordThread.setAppriseSign(1);
		queryAppariseSumRecordThread.setUserId(uid);
		queryAppariseSumRecordThread.setContext(context);
		queryAppariseSumRecordThread.settListener(this);
		queryAppariseSumRecordThread.start();
	}
	public static class MyHandle extends WeakHandler<UserAppraisalActivity> {
		public MyHandle(UserAppraisalActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			UserAppraisalActivity activity = getOwner();
			switch (msg.what) {
			case 3:
				activity.serviceCountApprise = (ServiceCountApprise) msg.obj;
				activity.psts_service_appraisal.setVisibility(View.VISIBLE);
				if (activity.fragmentAdapter != null) {
					// Labels are rebuilt from the fetched counts, and both the adapter and the
					// strip are notified; the refresh is skipped if the adapter has not been built
					// yet.
					activity.fragmentAdapter.setTitleList(CtrlUtils.getTitle(activity.WHETHER_ALL, activity.serviceCountApprise));
					activity.fragmentAdapter.notifyDataSetChanged();
					activity.psts_service_appraisal.notifyDataSetChanged();
				}
				break;

			case 1:
				// The header is made visible only once the info arrives, and is then filled.
				activity.user = (SysUser) msg.obj;
				activity.rl_person_info.setVisibility(View.VISIBLE);
				activity.setUser();
				break;
			case 2:
				Utils.showToast(msg.obj.toString(), activity.context);
				break;
			case 4:
				// Unlike code 2, the error text is treated as a status key and looked up through
				// ResultStatusConfig before it is shown.
				Utils.showToast(ResultStatusConfig.getInstance()
						.getResultStatusVal(msg.obj.toString()), activity.context);
				break;

			default:
				// Other codes stop the progress dialog and go to dealResult.
				LoadingProgressDialog.stopProgressDialog();
				activity.dealResult(msg.what);
				break;
			}
			super.handleMessage(msg);
		}
	}
}
