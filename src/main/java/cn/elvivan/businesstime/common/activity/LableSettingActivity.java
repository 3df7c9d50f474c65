/*
 * Lists service labels in three grids, fixed, free and DIY, built from local database records, and
 * lets a signed-in user add a DIY label through a dialog. onCreate loads the three lists, and
 * DataBind then gives each list its own adapter and grid. Adding a label validates the input, then
 * starts AddServiceDIYLableThread with this activity as listener. The NetApiThreadListener
 * callbacks only post numbered messages to MyHandle, which shows and hides a progress dialog and
 * toasts the outcome. On success it appends the new label to the DIY list and refreshes that grid.
 * Leaving with back always reports RESULT_OK.
 */
package cn.elvivan.businesstime.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.DiyLableSettingAdapter;
import cn.elvivan.businesstime.common.adapter.FixedLableSettingAdapter;
import cn.elvivan.businesstime.common.adapter.LableSettingAdapter;
import cn.elvivan.businesstime.common.api.service.AddServiceDIYLableThread;
import cn.elvivan.businesstime.common.bean.ServiceLable;
import cn.elvivan.businesstime.common.bean.ServiceLableDIYRecord;
import cn.elvivan.businesstime.common.bean.ServiceLableRecode;
import cn.elvivan.businesstime.common.dao.ServiceLableDIYRecordDao;
import cn.elvivan.businesstime.common.dao.ServiceLableRecodeDao;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class LableSettingActivity extends BaseFragmentActivity implements
		View.OnClickListener, NetApiThread.NetApiThreadListener {

	/**
	 * The activity itself, kept for the adapters and the toasts.
	 */
	private Context context;
	/**
	 * Handler tied to this activity through WeakHandler; the network callbacks change the screen
	 * only by posting messages to it.
	 */
	private MyHandle handle;
	/**
	 * Replaced each time the plus button is tapped; onClick and handler case 2 both cancel it.
	 */
	private NiftyDialogBuilder addServiceDialogBuilder;

	private ExpandGridView egv_fixed_label;
	private ExpandGridView egv_free_label;
	private ExpandGridView egv_diy_label;

	private ImageButton imgbtn_service_setting_appraise_lable_diy;
	private Button btn_service_setting_appraise_lable_add_new_diy;

	private FixedLableSettingAdapter fixedLableAdapter;
	private LableSettingAdapter selectedLableAdapter;
	private DiyLableSettingAdapter diyLableAdapter;

	/**
	 * DataBind builds the adapters over these list objects, and handler case 2 adds to
	 * listDiyServiceLable and then notifies, rather than building a new adapter.
	 */
	private List<ServiceLable> listFixedServiceLable = new ArrayList<ServiceLable>();
	private List<ServiceLable> listServiceLable = new ArrayList<ServiceLable>();
	private List<ServiceLable> listDiyServiceLable = new ArrayList<ServiceLable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lable_setting);
		context = this;
		// Created before any thread can be started, because every listener callback posts to it.
		handle = new MyHandle(this);
		
		// Views must be found first so DataBind has grids to fill, and initData must fill the
		// lists before the adapters are built.
		initView();
		initData();
		DataBind();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 初始化添加标签对话框
	private void inintAddLabelView() {
		// Built again on every plus tap, so the input fields below are looked up again from the
		// current custom view, and the tip starts out hidden.
		addServiceDialogBuilder = NiftyDialogBuilder.getInstance(this);

		addServiceDialogBuilder.withTitle(null).withMessage(null)
				.withDuration(200).withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false)
				.setCustomView(R.layout.dialog_add_lable_view, this);

		et_add_appraise_lable_dialog_input = (EditText) addServiceDialogBuilder
				.findViewById(R.id.et_add_appraise_lable_dialog_input);
		tv_add_appraise_lable_dialog_input_tip = (TextView) addServiceDialogBuilder
				.findViewById(R.id.tv_add_appraise_lable_dialog_input_tip);
		tv_add_appraise_lable_dialog_input_tip
				.setVisibility(View.INVISIBLE);
		tv_add_appraise_lable_dialog_cancle = (TextView) addServiceDialogBuilder
				.findViewById(R.id.tv_add_appraise_lable_dialog_cancle);
		tv_add_appraise_lable_dialog_sure = (TextView) addServiceDialogBuilder
				.findViewById(R.id.tv_add_appraise_lable_dialog_sure);
		
		tv_add_appraise_lable_dialog_cancle.setOnClickListener(this);
		tv_add_appraise_lable_dialog_sure.setOnClickListener(this);
	}

	private void initView() {
		egv_fixed_label = (ExpandGridView) findViewById(R.id.egv_fixed_label);
		egv_free_label = (ExpandGridView) findViewById(R.id.egv_free_label);
		egv_diy_label = (ExpandGridView) findViewById(R.id.egv_diy_label);

		imgbtn_service_setting_appraise_lable_diy = (ImageButton) findViewById(R.id.imgbtn_service_setting_appraise_lable_diy);
		imgbtn_service_setting_appraise_lable_diy.setOnClickListener(this);

		btn_service_setting_appraise_lable_add_new_diy = (Button) findViewById(R.id.btn_service_setting_appraise_lable_add_new_diy);
		btn_service_setting_appraise_lable_add_new_diy.setOnClickListener(this);
	}

	/**
	 * Type "1" records become free labels, DIY records become DIY labels and type "0" records
	 * become fixed labels. Only the name is kept: the id is always "0" and both counts are 0. A
	 * null list from a DAO leaves that list empty. Because the lists are never cleared here, a
	 * second call would append every record again.
	 */
	public void initData() {

		ServiceLableRecodeDao dao = new ServiceLableRecodeDao(this);
		ServiceLableDIYRecordDao diy_dao = new ServiceLableDIYRecordDao(this);

		List<ServiceLableRecode> recodeList = dao
				.getServiceLableRecodeByType("1");
		if (recodeList != null) {
			for (int i = 0; i < recodeList.size(); i++) {
				ServiceLable lable = new ServiceLable();
				lable.setId("0"); // 把id统一赋值为0
				lable.setLable_Name(recodeList.get(i).getLable_name());
				lable.setStep_Sum(0);
				lable.setTop_Sum(0);
				listServiceLable.add(lable);
			}
		}

		List<ServiceLableDIYRecord> diyRecordList = diy_dao
				.getServiceLableDIYRecord();
		if (diyRecordList != null) {
			for (int i = 0; i < diyRecordList.size(); i++) {
				ServiceLable lable = new ServiceLable();
				lable.setId("0");
				lable.setLable_Name(diyRecordList.get(i).getLable_name());
				lable.setStep_Sum(0);
				lable.setTop_Sum(0);
				listDiyServiceLable.add(lable);
			}
		}

		List<ServiceLableRecode> fixedRecordList = dao
				.getServiceLableRecodeByType("0");
		if (fixedRecordList != null) {
			for (int i = 0; i < fixedRecordList.size(); i++) {
				ServiceLable lable = new ServiceLable();
				lable.setId("0"); // 把id统一赋值为0
				lable.setLable_Name(fixedRecordList.get(i).getLable_name());
				lable.setStep_Sum(0);
				lable.setTop_Sum(0);
				listFixedServiceLable.add(lable);
			}
		}
	}

	/**
	 * The first call creates each adapter and attaches it to its grid; later calls only notify, so
	 * the same method refreshes the grids after the lists change.
	 */
	public void DataBind() {

		if (fixedLableAdapter == null) {
			fixedLableAdapter = new FixedLableSettingAdapter(
					listFixedServiceLable, context);
			egv_fixed_label.setAdapter(fixedLableAdapter);
		} else {
			fixedLableAdapter.notifyDataSetChanged();
		}

		if (selectedLableAdapter == null) {
			selectedLableAdapter = new LableSettingAdapter(listServiceLable,
					context);
			egv_free_label.setAdapter(selectedLableAdapter);
		} else {
			selectedLableAdapter.notifyDataSetChanged();
		}

		if (diyLableAdapter == null) {
			diyLableAdapter = new DiyLableSettingAdapter(listDiyServiceLable,
					context);
			egv_diy_label.setAdapter(diyLableAdapter);
		} else {
			diyLableAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Assigned in inintAddLabelView, so they stay null until the plus button has been tapped; the
	 * dialog buttons that use them exist only from then on.
	 */
	EditText et_add_appraise_lable_dialog_input;
	TextView tv_add_appraise_lable_dialog_input_tip;
	TextView tv_add_appraise_lable_dialog_cancle;
	TextView tv_add_appraise_lable_dialog_sure;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.imgbtn_service_setting_appraise_lable_diy:
			onBackPressed();
			break;
		// 加号
		case R.id.btn_service_setting_appraise_lable_add_new_diy:
			inintAddLabelView();
			addServiceDialogBuilder.show();
			break;
		// 对话框-返回
		case R.id.tv_add_appraise_lable_dialog_cancle:
			addServiceDialogBuilder.cancel();
			break;
		// 对话框-添加DIY标签
		case R.id.tv_add_appraise_lable_dialog_sure:
			String diyLableName = et_add_appraise_lable_dialog_input.getText()
					.toString();

			// The punctuation check runs before the length check; each failure shows its own tip
			// and returns, so the dialog stays open and no thread starts.
			if (Utils.checkPunctuation(diyLableName)) {
				tv_add_appraise_lable_dialog_input_tip
						.setText("输入标签不可包含特殊字符");
				tv_add_appraise_lable_dialog_input_tip.setVisibility(View.VISIBLE);
				return;
			}

			// 校验DIY标签长度
			if (Utils.verifyInputString(diyLableName, 8)) {
				tv_add_appraise_lable_dialog_input_tip.setText(getResources()
						.getString(R.string.add_appraise_lable_valid_tips));
				tv_add_appraise_lable_dialog_input_tip.setVisibility(View.VISIBLE);
				return;
			}

			// Hides any tip left over from an earlier rejected attempt.
			tv_add_appraise_lable_dialog_input_tip.setVisibility(View.INVISIBLE);

			if (MyApplication.getInstance().islogin()) {
				// The thread is given the user's uid, the label name, a context and this listener,
				// and it reports back through the four NetApiThreadListener methods below.
				AddServiceDIYLableThread addDiyLabel = new AddServiceDIYLableThread();
				addDiyLabel.setUid(MyApplication.getInstance().getCurLoginUser().getUid());
				addDiyLabel.setLableName(diyLableName);
				addDiyLabel.setContext(this);
				addDiyLabel.settListener(this);
				addDiyLabel.start();
			} else {
				// When not logged in, only a toast appears and the dialog stays open.
				Utils.showToast("登录后才可增加DIY标签，请先登录", context);
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Both the back button and the system back key end here, so the caller gets RESULT_OK
		// whether or not a label was added.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Message codes: 0 shows the progress dialog, 1 hides it, 2 carries a new ServiceLable in obj
	 * and 3 reports failure. The class is static and takes the activity from getOwner for each
	 * message.
	 */
	public static class MyHandle extends WeakHandler<LableSettingActivity> {
		public MyHandle(LableSettingActivity t) {
			super(t);
		}

		@Override
		public void handleMessage(Message msg) {
			LableSettingActivity context = getOwner();
			switch (msg.what) {
			case 0:
				LoadingProgressDialog.startProgressDialog("增加添加DIY标签",
						context);
				break;
			case 1:
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 2:
				Utils.showToast("添加DIY标签成功", context);
				// The new label built in onNetApiSuccess is appended to the list here, then the
				// adapter is notified and the dialog closed.
				context.listDiyServiceLable.add((ServiceLable) msg.obj);
				context.diyLableAdapter.notifyDataSetChanged();
				context.addServiceDialogBuilder.cancel();
				break;
			case 3:
				Utils.showToast("添加DIY标签失败", context);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onNetApiStart(String tKey) {
		// Every callback compares the key against the add-DIY-label endpoint and ignores any other
		// key.
		if ("http://203.0.113.10:8085/api/Service/AddServiceDIYLable".equals(tKey)) {
			Message msg = new Message();
			msg.what = 0;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		if ("http://203.0.113.10:8085/api/Service/AddServiceDIYLable".equals(tKey)) {
			// The result is read as an Object[] with a Boolean success flag at index 0 and the
			// label name at index 1. The name therefore comes from the response, not from the
			// dialog text. A null or empty array posts nothing, so only the finish message closes
			// the progress dialog.
			Object[] rs = (Object[]) obj;
			if (rs != null && rs.length > 0) {
				if ((Boolean) rs[0]) {
					// Built in the same way as the records in initData: id "0" and zero counts.
					ServiceLable lable = new ServiceLable();
					lable.setId("0");
					lable.setLable_Name(rs[1].toString());
					lable.setStep_Sum(0);
					lable.setTop_Sum(0);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = lable;
					handle.sendMessage(msg);
				} else {
					// 添加DIY标签失败
					Message msg = new Message();
					msg.what = 3;
					handle.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if ("http://203.0.113.10:8085/api/Service/AddServiceDIYLable".equals(tKey)) {
			// 添加DIY标签失败
			Message msg = new Message();
			msg.what = 3;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
		// Finish posts 1 after start has posted 0, so the progress dialog closes after both
		// success and failure.
		if ("http://203.0.113.10:8085/api/Service/AddServiceDIYLable".equals(tKey)) {
			Message msg = new Message();
			msg.what = 1;
			handle.sendMessage(msg);
		}
	}
}
