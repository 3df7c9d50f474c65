/*
 * Shows the signed-in user's settings screen, where each tapped row opens another screen, toggles
 * the new-message notification flag, checks for an app update or asks to confirm logging out. On
 * every resume it starts a query for the user's promotion and review rights. The result reaches
 * this activity through the INetRequestListener callbacks, which pass it to MyHandler. The handler
 * then calls queryAdminAuthSuccess to show or hide the admin rows and to store their web URLs for
 * later taps. The update label is worked out once in onCreate from stored version codes.
 */
package cn.elvivan.businesstime.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.appraisal.MineAppraisalActivity;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.store.QueryAdminAuthThread;
import cn.elvivan.businesstime.common.bean.AdminAuthRight;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.updatesystem.UpdateManager;

/**
 * Serves as the click listener for every row and the listener for the rights query, so both kinds
 * of event are routed by view id or by thread key.
 */
public class SettingMoreActivity extends BaseFragmentActivity implements OnClickListener, INetRequestListener {

	private Context context;

	/**
	 * Rows opened by a tap; ll_admin_auth wraps the two admin rows and ll_version_state holds the
	 * update label.
	 */
	private LinearLayout ll_setting_collect, ll_setting_pwd,ll_setting_changephone, ll_setting_eval, ll_setting_cs, ll_setting_cp, ll_admin_auth,
			ll_version_state;
	private RelativeLayout ll_setting_fh, ll_setting_fs;
	private ImageView iv_new_message_state;
	/**
	 * Created in onCreate before any query can start, so the network callbacks always have a
	 * handler to post to.
	 */
	private MyHandler handler;
	/**
	 * Kept in a field so that one instance is reused across resumes and its key can match incoming
	 * callbacks.
	 */
	private QueryAdminAuthThread queryAdminAuthThread;
	/** 设置页的退出登录按钮 **/
	private Button btn_exit_login;
	/**
	 * Held only while the logout confirmation is open; both dialog buttons clear dialogbuilder.
	 */
	private RelativeLayout dialogLayout;
	private NiftyDialogBuilder dialogbuilder;
	/**
	 * Set only when the matching right code is not "0"; until then a tap opens WebActivity without
	 * a url extra.
	 */
	private String reviewerRightUrl, extenderRightUrl;
	/**
	 * Seeded from the intent extra, then always overwritten by initData.
	 */
	private Boolean isUpdate = false;
	private TextView tv_version_state;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_setting);
		context = this;
		handler = new MyHandler(this);
		Bundle bundle = getIntent().getExtras();
		// The extra is read only when the key is present, so a missing bundle leaves the default
		// false.
		if (bundle != null && bundle.containsKey("isUpdate")) {
			isUpdate = bundle.getBoolean("isUpdate");
		}
		// initView must run first because initData writes to tv_version_state.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so rights granted or revoked elsewhere show up when the user comes
		// back.
		queryAdminAuthThread();
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Both codes default to 0, so with nothing stored the check is 0 > 0 and the plain version
		// name is shown; with server 12 and current 10 the label offers an update.
		if (PreferencesUtils.getInt(context, "ServerVersionCode", 0) > PreferencesUtils.getInt(context, "CurrentVersionCode", 0)) {
			tv_version_state.setText("新版本" + PreferencesUtils.getString(context, "CurrentVersionName") + "，立即更新");
			tv_version_state.setTextColor(context.getResources().getColor(R.color.text_tao));
			isUpdate = true;
		} else {
			tv_version_state.setText(AppUtils.getAppVersionName(context));
			tv_version_state.setTextColor(context.getResources().getColor(R.color.Grayness));
			isUpdate = false;
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		ll_version_state = (LinearLayout) findViewById(R.id.ll_version_state);
		tv_version_state = (TextView) findViewById(R.id.tv_version_state);
		iv_new_message_state = (ImageView) findViewById(R.id.iv_new_message_state);
		btn_exit_login = (Button) findViewById(R.id.btn_exit_login);
		ll_setting_collect = (LinearLayout) findViewById(R.id.ll_setting_collect);
		ll_setting_pwd = (LinearLayout) findViewById(R.id.ll_setting_pwd);
		ll_setting_changephone = (LinearLayout) findViewById(R.id.ll_setting_changephone);
		ll_setting_eval = (LinearLayout) findViewById(R.id.ll_setting_eval);
		ll_setting_cs = (LinearLayout) findViewById(R.id.ll_setting_cs);
		ll_setting_cp = (LinearLayout) findViewById(R.id.ll_setting_cp);
		ll_admin_auth = (LinearLayout) findViewById(R.id.ll_admin_auth);
		ll_setting_fh = (RelativeLayout) findViewById(R.id.ll_setting_fh);
		ll_setting_fs = (RelativeLayout) findViewById(R.id.ll_setting_fs);
		// Notifications count as on unless the user has switched them off.
		boolean state = PreferencesUtils.getBoolean(this, "message_settings_new_message_notification_state", true);
		iv_new_message_state.setSelected(state);
		ll_version_state.setOnClickListener(this);
		iv_new_message_state.setOnClickListener(this);
		btn_exit_login.setOnClickListener(this);
		ll_setting_collect.setOnClickListener(this);
		ll_setting_pwd.setOnClickListener(this);
		ll_setting_changephone.setOnClickListener(this);
		ll_setting_eval.setOnClickListener(this);
		ll_setting_cs.setOnClickListener(this);
		ll_setting_cp.setOnClickListener(this);
		// The admin section stays hidden until the rights query reports at least one right.
		ll_admin_auth.setVisibility(View.GONE);
		ll_setting_fh.setOnClickListener(this);
		ll_setting_fs.setOnClickListener(this);
	}

	/**
	 * 退出登录
	 */
	private void tipSubmint() {
		// The confirmation reuses the common dialog layout, hiding its edit box and showing a text
		// prompt instead.
		dialogbuilder = NiftyDialogBuilder.getInstance(this);
		dialogLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_common, null);
		((EditText) ViewHolder.get(dialogLayout, R.id.edit_et)).setVisibility(View.GONE);
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_et)).setVisibility(View.VISIBLE);
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_et)).setText("请确认是否退出登录！");
		// Tapping outside cannot dismiss it, so the user must choose one of the two buttons.
		dialogbuilder.withTitle(null).withMessage(null).withRound(true).withDuration(200).withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false);
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_submit)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirm, the dialog closes first, the main screen is told by local broadcast
				// to switch to tab 0, the session is cleared, and the login screen opens with
				// index 4.
				dialogbuilder.dismiss();
				dialogbuilder = null;
				//通知主界面退出
				LocalBroadcastManager.getInstance(SettingMoreActivity.this).sendBroadcast(new Intent("intent_action_log_out").putExtra("FragementIndex",0));
				//清空数据
				MyApplication.getInstance().logout(null);
				Intent intnet = new Intent(context, LoginActivity.class);
				intnet.putExtra("FragementIndex", 4);
				startActivity(intnet);
				// Finishing removes the settings screen, so pressing back from the login screen
				// does not return to it.
				finish();
			}
		});

		((TextView) ViewHolder.get(dialogLayout, R.id.tv_cancel)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogbuilder.dismiss();
				dialogbuilder = null;
			}
		});
		dialogbuilder.setCustomView(dialogLayout, this);
		dialogbuilder.show();
	}

	/**
	 * 检查版本更新
	 */
	public static void checkUpdate(final Activity rootActivity) {
		// Only reports "already latest" when called from this activity; any other caller gets no
		// message when no update exists.
		final Activity context = rootActivity;
		UpdateManager updateManager = new UpdateManager(context);
		updateManager.setApkName(context.getResources().getString(R.string.app_name));
		updateManager.setPackageInfo(AppUtils.getAppPackageName(context));
		updateManager.setICheckupdate(new UpdateManager.ICheckUpdate() {
			@Override
			public void result(boolean isnew) {
				if (isnew == false) {
					if (context instanceof SettingMoreActivity) {
						Utils.showToast("已经是最新版本了", context);
					}
				}
			}
		});
		updateManager.checkUpdate();

	}

	@Override
	public void onClick(View v) {
		// A tap is dropped when Utils reports it as a fast double click, so a screen is not opened
		// twice.
		if (Utils.isFastDoubleClick()) {
			// 防止快速点击
			return;
		}

		switch (v.getId()) {
		case R.id.ll_version_state:
			checkUpdate(this);
			break;
		case R.id.btn_exit_login:
			tipSubmint();
			break;
		case R.id.iv_new_message_state:
			// Flips both the stored flag and the icon's selected state, so the two stay in step
			// with the value read in initView.
			boolean isSelected = iv_new_message_state.isSelected();
			if (isSelected) {
				PreferencesUtils.putBoolean(context, "message_settings_new_message_notification_state",
						false);
				iv_new_message_state.setSelected(false);
			} else {
				PreferencesUtils.putBoolean(context, "message_settings_new_message_notification_state", true);
				iv_new_message_state.setSelected(true);
			}
			break;
		// 我的收藏
		case R.id.ll_setting_collect:
			startActivity(new Intent(this, MineCollectActivity.class));
			break;
		// 密码管理
		case R.id.ll_setting_pwd:
			startActivity(new Intent(this, PasswordManagerActivity.class));
			break;
		case R.id.ll_setting_changephone:
			startActivity(new Intent(this, ChangePhoneOneActivity.class));
			break;
		// 我的评价
		case R.id.ll_setting_eval:
			startActivity(new Intent(this, MineAppraisalActivity.class));
			break;
		// 意见反馈
		case R.id.ll_setting_cs:
			startActivity(new Intent(this, FeedbackRecordActivity.class));
			break;
		// 使用帮助
		case R.id.ll_setting_cp:
			Intent intent = new Intent(this, UserTermsActivity.class);
			intent.putExtra("title", getResources().getString(R.string.common_problem));
			intent.putExtra("url", "http://www.helpdesk.example/usualProblem.jsp");
			startActivity(intent);
			break;
		// 复核管理
		case R.id.ll_setting_fh:
			Intent intentReviewStore = new Intent(this, WebActivity.class);
			intentReviewStore.putExtra("title", getResources().getString(R.string.manage_review_net));
			// An empty or unset URL is left out, and WebActivity then gets only a title.
			if (!Utils.isEmpty(reviewerRightUrl)) {
				intentReviewStore.putExtra("url", reviewerRightUrl);
			}
			startActivity(intentReviewStore);
			break;
		case R.id.ll_setting_fs:
			Intent intentReviewStore2 = new Intent(this, WebActivity.class);
			intentReviewStore2.putExtra("title", getResources().getString(R.string.manage_extends));
			if (!Utils.isEmpty(extenderRightUrl)) {
				intentReviewStore2.putExtra("url", extenderRightUrl);
			}
			startActivity(intentReviewStore2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {

		// A callback counts only if its key matches the current query thread; the raw result is
		// passed to the handler as what 0.
		if (queryAdminAuthThread != null && tKey.equals(queryAdminAuthThread.getThreadKey())) {
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		// Failures go to the handler as what 1 with the return code, which is then shown only as a
		// generic toast.
		if (queryAdminAuthThread != null && tKey.equals(queryAdminAuthThread.getThreadKey())) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	/**
	 * Handles the query results posted by the network callbacks, taking the activity from
	 * WeakHandler at each message rather than holding a strong reference to it.
	 */
	private static class MyHandler extends WeakHandler<SettingMoreActivity> {
		private SettingMoreActivity owner;

		public MyHandler(SettingMoreActivity owner) {
			super(owner);

		}

		@Override
		public void handleMessage(Message msg) {
			// The owner is fetched again on each message instead of once in the constructor.
			owner = getOwner();
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					// A success that carries no object is treated the same as a failure and shows
					// the same toast.
					owner.queryAdminAuthSuccess(msg.obj);
				} else {
					Utils.showToast("获取推广和复核权限失败", owner);
				}
				break;
			case 1:
				Utils.showToast("获取推广和复核权限失败", owner);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	private void queryAdminAuthSuccess(Object obj) {
		AdminAuthRight adminAuthRight = (AdminAuthRight) obj;
		// A code of "0" means the right is absent. With extend "0" and review "1", the section is
		// shown, the extend row is hidden, and the review row shows with its URL stored.
		if (adminAuthRight.getExtendRightCode().equals("0") && adminAuthRight.getReviewRightCode().equals("0")) {
			ll_admin_auth.setVisibility(View.GONE);
		} else {
			ll_admin_auth.setVisibility(View.VISIBLE);
			// Each row is decided on its own, so one right can be shown while the other is hidden.
			if (adminAuthRight.getExtendRightCode().equals("0")) {
				ll_setting_fs.setVisibility(View.GONE);
			} else {
				extenderRightUrl = adminAuthRight.getExtendRightUrl();
				ll_setting_fs.setVisibility(View.VISIBLE);
			}
			if (adminAuthRight.getReviewRightCode().equals("0")) {
				ll_setting_fh.setVisibility(View.GONE);
			} else {
				reviewerRightUrl = adminAuthRight.getReviewRightUrl();
				ll_setting_fh.setVisibility(View.VISIBLE);
			}
		}
	}

	/* 获取推广权限信息 */
	private void queryAdminAuthThread() {
		// The thread is created once and then has its context and listener set again before every
		// start.
		if (queryAdminAuthThread == null) {
			queryAdminAuthThread = new QueryAdminAuthThread();
		}
		queryAdminAuthThread.setContext(this);
		queryAdminAuthThread.settListener(this);
		queryAdminAuthThread.start();
	}

}
