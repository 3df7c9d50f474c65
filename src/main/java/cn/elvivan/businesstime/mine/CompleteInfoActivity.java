/*
 * Lets the logged-in user fill in a nickname, a gender and an age, then saves them through
 * ModifyUserInfoThread. The age comes from a wheel in a popup, and each wheel index maps to a
 * birthday string kept in a parallel list. verifyData checks the inputs in a fixed order and sends
 * NickName, Sex ("0" male, "1" female) and BirthDay only if all checks pass. The network callbacks
 * become handler codes 0 to 3: progress on, success, failure toast, progress off. On success the
 * same values are copied into the cached login user and the screen finishes.
 */
package cn.elvivan.businesstime.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.ModifyUserInfoThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompleteInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener, INetRequestListener {

	private EditText et_nick_name;// 昵称
	private ImageView iv_female, iv_male;// 性别
	private TextView tv_age;// 年龄
	private LinearLayout ll_female, ll_male;
	private Button btn_confirm, btnSure;

	private WheelView wv_age;

	private PopupWindow popupWindow;
	private LinearLayout popupWindowLinearLayout;

	private CommonTitleBar ctb_reg_one;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to the same instance.
	 */
	public static Activity instance;
	/**
	 * ageList and realAgeList are parallel: index i holds the label (i + 3)岁 and the birthday
	 * (current year - i - 3)-01-01.
	 */
	private CopyOnWriteArrayList<String> ageList;
	private CopyOnWriteArrayList<String> realAgeList;
	/**
	 * Set from the stored user or from the wheel; it is sent as BirthDay and copied into the user
	 * on success, and stays null if neither source provided it.
	 */
	private String birthday;

	/**
	 * Empty override, so whatever the base class does here is skipped for this screen.
	 */
	@Override
	public void AddActivity() {

	}

	/**
	 * Without a call to super, the back key does not close this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	private MyHandler handler;
	private ModifyUserInfoThread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_complete_info);

		handler = new MyHandler(this);

		initView();

	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView() {

		et_nick_name = (EditText) findViewById(R.id.et_nick_name);
		iv_female = (ImageView) findViewById(R.id.iv_female);
		iv_male = (ImageView) findViewById(R.id.iv_male);
		tv_age = (TextView) findViewById(R.id.tv_age);
		ll_female = (LinearLayout) findViewById(R.id.ll_female);
		ll_male = (LinearLayout) findViewById(R.id.ll_male);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		ctb_reg_one = (CommonTitleBar) findViewById(R.id.ctb_reg_one);

		// 设置标题栏背景色
		ctb_reg_one
				.setBackgroundColor(getResources().getColor(R.color.title_bar_light));
		ctb_reg_one.setTitleTextColor(ContextCompat.getColor(this,
				R.color.text_black));
		ctb_reg_one.setLeftImageSrc(R.drawable.ic_title_back_dark);

		btn_confirm.setEnabled(true);

		tv_age.setOnClickListener(this);
		ll_female.setOnClickListener(this);
		ll_male.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);

		initPopupWindow();

		SysUser sysUser = MyApplication.getInstance().getCurLoginUser();
		if (sysUser != null) {
			if (!Utils.isEmpty(sysUser.getNickName())) {
				et_nick_name.setText(sysUser.getNickName());
			}
			if (!Utils.isEmpty(sysUser.getBirthday())) {
				// Age is the current year minus the first four characters of the birthday, so the
				// stored value must start with a four-digit year or parseInt throws. A birthday in
				// year Y - 30 shows 30岁.
				int year = Calendar.getInstance().get(Calendar.YEAR);
				birthday = sysUser.getBirthday();
				int birthyear = Integer.parseInt(birthday.substring(0, 4));

				tv_age.setText((year - birthyear) + "岁");
			}
			// 回显之前选择的性别
			if (!Utils.isEmpty(sysUser.getSex())) {
				// Matched with contains, using the same codes that modifyUserInfoThread sends: "0"
				// selects male and "1" selects female.
				if (sysUser.getSex().contains("0")) {
					ll_male.setSelected(true);
				}
				if (sysUser.getSex().contains("1")) {
					ll_female.setSelected(true);
				}
			}
		}
	}

	/**
	 * 初始化PopupWindow
	 */
	private void initPopupWindow() {
		// The popup layout is inflated once and reused; the listeners and lists below are bound to
		// that single instance.
		if (popupWindowLinearLayout == null) {
			popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.view_complete_info, null);
		}

		// 设置标题
		TextView tv_popup_open_width_title = (TextView) popupWindowLinearLayout
				.findViewById(R.id.tv_popup_open_width_title);
		tv_popup_open_width_title.setText("选择您的年龄");

		wv_age = (WheelView) popupWindowLinearLayout
				.findViewById(R.id.wv_time_pick_popupwindow_hour);
		wv_age.setCyclic(false);

		btnSure = (Button) popupWindowLinearLayout
				.findViewById(R.id.btn_popup_open_width_confirm);
		btnSure.setOnClickListener(this);

		ImageView iv_close_popowindow = (ImageView) popupWindowLinearLayout
				.findViewById(R.id.iv_close_popowindow);
		iv_close_popowindow.setOnClickListener(this);

		ageList = new CopyOnWriteArrayList<String>();
		realAgeList = new CopyOnWriteArrayList<String>();

		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// 98 entries cover ages 3 through 100 (i = 0 gives 3岁, i = 97 gives 100岁).
		for (int i = 0; i < 98; i++) {// 3岁开始计算
			ageList.add((i + 3) + "岁");
			realAgeList.add((currentYear - i - 3) + "-01-01");
		}

		wv_age.setViewAdapter(new TextAdapter(this, ageList));
		// Index 25 starts the wheel at 28岁.
		wv_age.setCurrentItem(25, false);
	}

	/**
	 * 显示年龄选择PopupWindow
	 * 
	 * @param view
	 */
	private void showTiemPickPopupWindow(View view) {
		// Created once and reused; the size, touch settings and content are applied again on every
		// show.
		if (popupWindow == null) {// 如果为空则创建
			popupWindow = new PopupWindow(this);
		}

		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.title_bar_light));
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);

		popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setContentView(popupWindowLinearLayout);

		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 验证数据
	 */
	private void verifyData() {
		// Only the first failing check shows a toast. A true result from verifyInputString with
		// limit 12 is treated as too long, and gender is read from the image views toggled in
		// onClick.
		if (Utils.isEmpty(et_nick_name.getText().toString())) {
			Utils.showToast("请输入昵称", this);
		} else if (Utils.verifyInputString(et_nick_name.getText().toString(),
				12)) {
			Utils.showToast("昵称最多12个英文字符或6个中文文字", this);
		} else if (!iv_female.isSelected() && !iv_male.isSelected()) {
			Utils.showToast("请选择性别", this);
		} else if (Utils.isEmpty(tv_age.getText().toString())) {
			Utils.showToast("请选择年龄", this);
		} else {
			modifyUserInfoThread();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_popup_open_width_confirm:// 确定
			// The label and the birthday come from the same wheel index, so the shown age and the
			// value sent always match.
			birthday = realAgeList.get(wv_age.getCurrentItem());
			tv_age.setText(ageList.get(wv_age.getCurrentItem()));
			popupWindow.dismiss();// 关闭
			break;
		case R.id.iv_close_popowindow:// 关闭
			popupWindow.dismiss();
			break;
		/**
		 * 性别
		 */
		case R.id.ll_female:// 女
			// Tapping one option toggles it and clears the other, so at most one is selected.
			// Tapping the selected one again leaves neither, which verifyData rejects.
			iv_female.setSelected(iv_female.isSelected() ? false : true);
			if (iv_male.isSelected()) {
				iv_male.setSelected(false);
			}
			break;
		case R.id.ll_male:// 男
			iv_male.setSelected(iv_male.isSelected() ? false : true);
			if (iv_female.isSelected()) {
				iv_female.setSelected(false);
			}

			break;
		case R.id.tv_age:// 年龄
			// The keyboard from the nickname field is hidden first, so it does not cover the
			// bottom-anchored popup.
			Utils.hideSoftInput(this, v.getWindowToken());
			showTiemPickPopupWindow(v);
			break;
		case R.id.btn_confirm:// 确定
			verifyData();
			break;

		default:
			break;
		}
	}

	/**
	 * Mirrors the values just sent into the cached login user; the screen finishes even when no
	 * user is cached.
	 */
	private void modifySuccess() {
		SysUser sys = MyApplication.getInstance().getCurLoginUser();

		if (sys != null) {
			sys.setNickName(et_nick_name.getText().toString());
			sys.setSex((iv_male.isSelected() ? "0" : "1"));
			sys.setBirthday(birthday);

			MyApplication.getInstance().setCurLoginUser(sys);
		}
		finish();
	}

	private void modifyUserInfoThread() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("NickName",
				et_nick_name.getText().toString());
		params.put("Sex",
				(iv_male.isSelected() ? "0" : "1"));
		params.put("BirthDay", birthday);

		thread = new ModifyUserInfoThread(params);
		thread.setContext(this);
		thread.settListener(this);
		thread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {
		// Each callback is forwarded to the handler, which runs them in the order they were sent.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		// The error text is attached, but the handler shows only a fixed failure toast.
		Message msg = handler.obtainMessage();
		msg.what = 2;
		msg.obj = errorMessage;
		handler.sendMessage(msg);
	}

	@Override
	public void onNetApiFinish(String tKey) {
		handler.sendEmptyMessage(3);

	}

	private static class MyHandler extends
			WeakHandler<CompleteInfoActivity> {

		/**
		 * Refreshed from getOwner at the start of each message before any case uses it.
		 */
		CompleteInfoActivity owner;

		public MyHandler(CompleteInfoActivity owner) {
			super(owner);

		}

		@Override
		public void handleMessage(Message msg) {

			owner = getOwner();

			switch (msg.what) {
			case 0: // 显示进度
				LoadingProgressDialog.startProgressDialog("", owner);
				break;
			case 1: // 修改成功
				owner.modifySuccess();
				break;
			case 2:// 修改失败
				Utils.showToast("上传信息失败", owner);
				break;
			case 3: // 关闭进度
				LoadingProgressDialog.stopProgressDialog();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
