/*
 * Shows an evaluation form for a counterpart user (a rating, an anonymous flag, text and optional
 * pictures) and submits it through an AppraiseThread. onCreate reads the intent extras in
 * initValue, then initView binds the widgets and initFunc wires the listeners and the picture
 * grid. Submitting checks that a rating is chosen, uploads the pictures first when there are any,
 * and then starts the thread with this activity as its listener. Results with key "9001" are
 * turned into messages 13 or 14 for MyHandle. On success MyHandle sends a local broadcast chosen
 * by operationType and finishes the page; on failure it reopens the form.
 */
package cn.elvivan.businesstime.appraisal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.apprise.AppraiseThread;
import cn.elvivan.businesstime.common.bean.ServiceOrderDetail;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.common.enums.OssKeyPrefix;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.UpLoadImagesUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.service.adapter.UpLoadImageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价页面
 * 
 */
public class AppraisalActivity extends BaseFragmentActivity implements
		View.OnClickListener, INetRequestListener {
	/**
	 * Acitivty获取到的数据
	 * 
	 */
	private int operationType;// 评价类型
	/**
	 * Receiver of the evaluation; passed to the thread and echoed in the broadcast for
	 * operationType 2.
	 */
	private String toUid; // 被评价用户ID
	/**
	 * 0 selects the seller-side payment text in initFunc; the two MyHandle branches send the same
	 * action either way.
	 */
	private int isSaler;// 是否是卖家
	private String relationID; // 关联ID
	private ServiceOrderDetail serviceOrderDetail; // 订单对象
	private String relationInviteID;// 请帖联系ID
	/**
	 * Stays null until a radio button is picked; onClick refuses to submit while it is empty.
	 */
	private String appraisalScore;// 等级评分
	/**
	 * Rewritten from the checkbox on every submit, so the initial 1 only matters until then.
	 */
	private int is_anonymous = 1;// 评价状态（0_公开;1_匿名）

	/**
	 * 基本组建
	 * 
	 */
	private Context context;
	/**
	 * Non-null means a submission was already started; appraiseThread builds no new one until
	 * message 14 clears it.
	 */
	private AppraiseThread thread;
	private MyHandle handle;

	/**
	 * 页面组建
	 * 
	 */
	private LinearLayout ll_call_detail;// 买家卖家通话金额布局
	private TextView tv_appraisal_call_time,// 通话时长，包括了多少次通话 sample（2次通话）
			tv_call_pay_text, // 付款情况文字
			tv_appraisal_call_integer,// 付款情况 RMB 整数部分 永远为十进制
			tv_appraisal_call_decimal;// 付款情况 RMB 小数部分 永远为十进制
	private RadioGroup rg_appraisal_gender;// 评分单选组
	private RadioButton arbtn_appraisal_praise, arbtn_appraisal_middle,
			arbtn_appraisal_step;// 好中差评
	private CheckBox cb_anonymous;// 匿名CheckBox
	private CommonCountText et_appraisal;// 评论Text
	private ExpandGridView exgv_appraisal_pic;// 发布图片
	private TextView tv_appraisal_submit;// 提交事件
	private ScrollView sv_appraisal; // 评价内容滚动区域
	private RelativeLayout dialogLayout;// 对话框
	private NiftyDialogBuilder builder;// 对话式对话框

	/*
	 * 图片处理模块
	 */
	private UpLoadImageAdapter auiAdapter; // 上传图片adapter
	/**
	 * Image list backing the grid adapter; it is replaced whenever a picture picker returns.
	 */
	private ArrayList<String> stList;
	private UpLoadImagesUtil upLoadImageUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_appraisal);
		handle = new MyHandle(this);

		initValue();
		initView();
	}

	/**
	 * 初始化值
	 */
	private void initValue() {
		Bundle bundle = getIntent().getExtras();
		operationType = bundle.getInt("OperationType");
		toUid = bundle.getString("ToUserID");
		isSaler = bundle.getInt("IsSaler");
		relationID = bundle.getString("RelationID");

		if (bundle.containsKey("ServiceOrderDetail")) {
			serviceOrderDetail = (ServiceOrderDetail) bundle
					.getSerializable("ServiceOrderDetail");
		}

		if (bundle.containsKey("RelationInviteID")) {
			relationInviteID = bundle
					.getString("RelationInviteID");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	int size = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_appraisal_submit:
			// Disabled before any check so repeated taps cannot start a second submit; it is
			// re-enabled on a missing rating, an upload failure or message 14.
			tv_appraisal_submit.setEnabled(false);
			if (!Utils.isFastDoubleClick()) {
				if (Utils.isEmpty(appraisalScore)) {
					Utils.showToast(
							getResources().getString(
									R.string.not_select_appraisal_level),
							context);
					tv_appraisal_submit.setEnabled(true);
				} else {
					// Checked maps to 1 (anonymous), unchecked to 0 (public).
					is_anonymous = cb_anonymous.isChecked() ? 1
							: 0;

					// A list of one entry or fewer is treated as having no pictures and submits
					// directly; for example, size 3 uploads first and submits from the upload's
					// success callback.
					if (stList.size() <= 1) {
						appraiseThread(null);
					} else {
						upLoadPic();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void upLoadPic() {
		// Callbacks run in this order: start opens a progress dialog with the total, progress
		// updates it per image, and success hands the uploaded descriptors to appraiseThread.
		// finish closes the dialog, and failed re-enables submit so the user can retry.
		upLoadImageUtil = new UpLoadImagesUtil(context,
				OssKeyPrefix.APPRISE_IMG,
				new UpLoadImagesUtil.IUpLoadImageListening() {

					@Override
					public void success(int successId,
							List<UploadImage> ApprisePic) {
						appraiseThread(ApprisePic);
					}

					@Override
					public void start(int successId, int totalCount) {
						LoadingProgressDialog
								.startProgressDialog(String.format(
										getResources().getString(
												R.string.upload_pic_num),
										totalCount), context);
					}

					@Override
					public void progress(int successId, int succeCount,
							int totalCount) {
						LoadingProgressDialog.setMessage(String.format(
								getResources().getString(
										R.string.upload_pic_progress),
								succeCount, totalCount));
					}

					@Override
					public void finish(int successId) {
						LoadingProgressDialog.stopProgressDialog();
					}

					@Override
					public void failed(int successId,
							List<String> filePathList) {
						Utils.showToast("图片上传失败，请重试！", context);
						tv_appraisal_submit.setEnabled(true);
					}
				});
		upLoadImageUtil.upLoadImages(stList);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN hides the keyboard; the event is still dispatched normally, so taps
		// keep reaching their views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideInput(getCurrentFocus(), ev, context);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 初始化组建
	 */
	public void initView() {
		ll_call_detail = (LinearLayout) this
				.findViewById(R.id.ll_appraisal_call_detail);
		tv_appraisal_call_time = (TextView) this
				.findViewById(R.id.tv_appraisal_call_time);
		tv_call_pay_text = (TextView) this.findViewById(R.id.tv_call_pay_text);
		tv_appraisal_call_integer = (TextView) this
				.findViewById(R.id.tv_appraisal_call_integer);
		tv_appraisal_call_decimal = (TextView) this
				.findViewById(R.id.tv_appraisal_call_decimal);
		sv_appraisal = (ScrollView) this.findViewById(R.id.sv_appraisal);
		rg_appraisal_gender = (RadioGroup) this
				.findViewById(R.id.rg_appraisal_gender);
		arbtn_appraisal_praise = (RadioButton) this
				.findViewById(R.id.arbtn_appraisal_praise);
		arbtn_appraisal_middle = (RadioButton) this
				.findViewById(R.id.arbtn_appraisal_middle);
		arbtn_appraisal_step = (RadioButton) this
				.findViewById(R.id.arbtn_appraisal_step);
		cb_anonymous = (CheckBox) this.findViewById(R.id.cb_appraisal_anonymous);
		et_appraisal = (CommonCountText) this
								.findViewById(R.id.et_appraisal_content);
		exgv_appraisal_pic = (ExpandGridView) this
				.findViewById(R.id.exgv_appraisal_pic);
		tv_appraisal_submit = (TextView) this
				.findViewById(R.id.tv_appraisal_submit);
		initFunc();
	}

	// 返回键时弹出评价提示，不关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For BACK, super is never called, so the default handling that would close the page does
		// not run; only the reminder dialog appears.
		boolean mB = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			needAppraiseTip();
		} else {
			mB = super.onKeyDown(keyCode, event);
		}
		return mB;
	}

	/**
	 * 初始化方法（数据、界面等数据）
	 */
	public void initFunc() {
		sv_appraisal.setVisibility(View.VISIBLE);

		// The call and payment block is shown only for operationType 2 when an order detail came
		// in the extras.
		if (2 == operationType
				&& serviceOrderDetail != null) {
			ll_call_detail.setVisibility(View.VISIBLE);
			tv_appraisal_call_time.setText(serviceOrderDetail.getQuantity());
			// The rounded amount is split on a literal dot (escaped for the regex); if it came
			// back as "12.50", the views would show "12" and ".50". rs[1] exists only when the
			// string contains a dot.
			String[] rs = Utils.round2StringDecimal(
					serviceOrderDetail.getOrder_Total()).split("\\.");
			tv_appraisal_call_integer.setText(rs[0]);
			tv_appraisal_call_decimal.setText("." + rs[1]);
			tv_call_pay_text.setText(getResources().getString(
					0 == isSaler ? R.string.saler_recevie_money
							: R.string.buy_pay_money));
		}

		tv_appraisal_submit.setOnClickListener(this);
		rg_appraisal_gender
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each button id maps to a Constant value stored as a string; an unmatched
						// id keeps the previous score.
						if (checkedId == arbtn_appraisal_praise.getId()) {
							appraisalScore = String
									.valueOf(Constant.EVAL_GOOD);
						} else {
							if (checkedId == arbtn_appraisal_middle.getId()) {
								appraisalScore = String
										.valueOf(Constant.EVAL_MIDD);
							} else {
								if (checkedId == arbtn_appraisal_step.getId()) {
									appraisalScore = String
											.valueOf(Constant.EVAL_LOW);
								}
							}
						}

					}
				});
		// Starts the grid from an image list built with no selected pictures.
		stList = CtrlUtils.getImageList(null);
		auiAdapter = new UpLoadImageAdapter(stList, this,
				1);
		exgv_appraisal_pic.setAdapter(auiAdapter);

	}

	/**
	 * Broadcasts only RelationID, then finishes; used for operationType 0.
	 */
	private void reOrderListFragment(String broadStr) {
		Intent reintent = new Intent();
		reintent.putExtra("RelationID", relationID);
		reintent.setAction(broadStr);
		LocalBroadcastManager.getInstance(this).sendBroadcast(reintent);
		finish();
	}

	/**
	 * Also carries RelationInviteID, which is null when that extra was absent; used for
	 * operationType 1.
	 */
	private void reNeedFragment(String broadStr) {
		Intent reintent = new Intent();
		reintent.putExtra("RelationID", relationID);
		reintent.putExtra("RelationInviteID", relationInviteID);
		reintent.setAction(broadStr);
		LocalBroadcastManager.getInstance(this).sendBroadcast(reintent);
		finish();
	}

	// 更新卖家/买家服务详情界面
	private void reServiceDetail(String broadStr) {
		Intent reintent = new Intent();
		reintent.putExtra("RelationID", relationID);
		reintent.putExtra("ToUserID", toUid);
		reintent.setAction(broadStr);
		LocalBroadcastManager.getInstance(this).sendBroadcast(reintent);
		finish();
	}

	/**
	 * Reaches the activity through getOwner instead of holding a direct reference.
	 */
	public static class MyHandle
			extends
				WeakHandler<AppraisalActivity> {
		public MyHandle(AppraisalActivity tt) {
			super(tt);
		}

		@Override
		public void handleMessage(Message msg) {
			AppraisalActivity outer = getOwner();
			switch (msg.what) {
				// Success: close the progress dialog, show a toast, then broadcast and finish
				// according to operationType. Those branches return early and skip
				// super.handleMessage; any other operationType falls through to break and leaves
				// the page open.
				case 13 :
					LoadingProgressDialog.stopProgressDialog();
					Utils.showToast(outer.getResources().getString(
							R.string.appraisal_submited), outer.context);
					if (outer.operationType == 0) {
						if (outer.isSaler == 0) {
							outer.reOrderListFragment("intent_action_buyer_apprise_ident_update");
						} else {
							outer.reOrderListFragment("intent_action_buyer_apprise_ident_update");
						}
						return;
					} else if (1 == outer.operationType) { // 邀请
						if (outer.isSaler == 0) {
							outer.reNeedFragment("intent_action_need_apprise_ident_update");
						} else {
							outer.reNeedFragment("intent_action_need_apprise_ident_update");
						}
						return;
					} else if (2 == outer.operationType) {
						if (outer.isSaler == 0) {
							outer.reServiceDetail("intent_action_buyer_apprise_ident_update");
						} else {
							outer.reServiceDetail("intent_action_buyer_apprise_ident_update");
						}
						return;
					}
					break;
				// Failure: clearing thread lets the next tap build a fresh AppraiseThread; msg.obj
				// is the error text from onNetApiFail.
				case 14 :
					outer.thread = null;
					LoadingProgressDialog.stopProgressDialog();
					outer.tv_appraisal_submit.setEnabled(true);
					Utils.showToast(msg.obj.toString(), outer.context);
					break;
				default :
					break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String meString) {
		// Only key "9001" is handled; the result is forwarded as message 13 so the UI work runs in
		// MyHandle.handleMessage.
		if (tKey.equals("9001")) {
			Message msg = new Message();
			msg.what = 13;
			msg.obj = obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String msgerror) {
		// Failure for the same key becomes message 14 carrying the error text.
		if (tKey.equals("9001")) {
			Message msg = new Message();
			msg.what = 14;
			msg.obj = msgerror;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	// 提示需要完成评价的对话框
	private void needAppraiseTip() {
		builder = NiftyDialogBuilder.getInstance(context);
		dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.notice_dialog_view, null);
		((TextView) ViewHolder.get(dialogLayout, R.id.dialog_tips))
				.setText(getResources()
						.getString(R.string.need_appraise_tips));
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_i_know))
				.setText(getResources().getString(R.string.i_know));
		builder.withTitle(null).withMessage(null).withRound(true).withDuration(200)
				.withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false);
		((TextView) ViewHolder.get(dialogLayout, R.id.tv_i_know))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
		builder.setCustomView(dialogLayout, context);
		builder.show();
	}

	/**
	 * 选择图片返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two picker flows return their paths under different keys; each rebuilds stList and sets
		// a new adapter, so the next submit uploads the new selection. Results that are cancelled
		// or lack the key leave the current list untouched.
		switch (requestCode) {
			case 40001 :
				if (resultCode == RESULT_OK && data != null
						&& data.getExtras().getStringArrayList(
								"PicturePreviewActivity_KEY") != null) {
					stList = CtrlUtils.getImageList(data.getExtras()
							.getStringArrayList("PicturePreviewActivity_KEY"));
					auiAdapter = new UpLoadImageAdapter(stList, this, 1);
					exgv_appraisal_pic.setAdapter(auiAdapter);
				}
				break;
			case 40002 :
				if (resultCode == RESULT_OK && data != null
						&& data.getExtras().getStringArrayList(
								"intent_selected_picture") != null) {
					stList = CtrlUtils.getImageList(data.getExtras()
							.getStringArrayList("intent_selected_picture"));
					auiAdapter = new UpLoadImageAdapter(stList, this, 1);
					exgv_appraisal_pic.setAdapter(auiAdapter);
				}
				break;

			default :
				break;
		}
	}

	/**
	 * 提交评价
	 * 
	 * @param uplaodPic
	 */
	private void appraiseThread(List<UploadImage> uplaodPic) {
		// The progress dialog is opened before the thread check; on success it is closed in
		// message 13, on failure in message 14.
		LoadingProgressDialog.startProgressDialog(
				getResources().getString(R.string.submit_appraisal), context);
		// Fields are copied into the thread once, at creation; later edits do not reach a thread
		// that already exists.
		if (thread == null) {
			thread = new AppraiseThread();
			thread.setToUserID(toUid);
			thread.setOperationType(operationType);
			thread.setIsSaler(isSaler);
			thread.setRelationID(relationID);
			thread.setAppriaseTags(appraisalScore);
			thread.setAnonymous(is_anonymous);
			// Images are set only when an uploaded list was passed; a direct submit sends none.
			if (uplaodPic != null) {
				thread.setImages(CtrlUtils.getListToString(uplaodPic));
			}
			thread.setText(Utils.replaceNullToEmpty(et_appraisal
					.getEditText().toString(), ""));
			thread.setContext(context);
			// Registers this activity, so the thread's results arrive in onNetApiSuccess and
			// onNetApiFail.
			thread.settListener(this);
			thread.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the back-key dialog if one was built, so it is not left showing once the
		// activity is gone.
		if (builder != null) {
			builder.dismiss();
		}

	}
}
