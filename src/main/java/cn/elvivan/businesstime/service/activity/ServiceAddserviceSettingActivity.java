/*
 * Collects the settings for a new or edited service: category, billing unit, price, minimum
 * quantity, weekly working hours, description, start-of-service note and up to six images. It
 * submits them through SaveOrUpdateServiceThread. A ServiceDetail in the intent switches the
 * screen to edit mode and prefills the fields; without one, the category comes from intent extras
 * and defaults are built. Submitting validates the input, keeps already stored images as bucket
 * keys and uploads local ones on a background thread, while MyHandle counts upload results against
 * the size field and calls AddService once every expected key is present. The save callbacks post
 * to MyHandle, which shows a review notice and, once it is dismissed, broadcasts the result and
 * finishes the screen.
 */
package cn.elvivan.businesstime.service.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.activity.SelectServiceCategoryActivity;
import cn.elvivan.businesstime.buyers.activity.ServiceDetailActivity;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.TimeSettingGridviewAdapter;
import cn.elvivan.businesstime.common.api.service.SaveOrUpdateServiceThread;
import cn.elvivan.businesstime.common.bean.ServiceAddress;
import cn.elvivan.businesstime.common.bean.ServiceDetail;
import cn.elvivan.businesstime.common.bean.ServiceLable;
import cn.elvivan.businesstime.common.bean.ServiceLableRecode;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.dao.ServiceLableRecodeDao;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Session;
import cn.elvivan.businesstime.common.utils.UpLoadImages;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;
import cn.elvivan.businesstime.service.adapter.UpLoadImageAdapter;
import cn.elvivan.imageserver.OSSClientHelp;

import com.aliyun.mbaas.oss.callback.DeleteCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSData;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加服务服务设置
 */
public class ServiceAddserviceSettingActivity extends BaseFragmentActivity implements View.OnClickListener,
		NetApiThread.NetApiThreadListener {
	private CommonTitleBar ctb_addservercategory_commonTitleBar;
	private RelativeLayout rl_common_search_bar_left;
	private TextView tv_service_type;
	private TextView tv_charging_methods;
	private TextView tv_service_setting_unit;
	private EditText et_service_setting_unit_price;
	private EditText et_service_setting_min_time;
	private TextView tv_service_setting_min_time_unti;
	private TextView tv_service_setting_min_time_rule;
	private ExpandGridView gv_week;
	private EditText et_setting_service_description;
	private EditText et_setting_service_startservice_tip;
	private ExpandGridView expgv_setting_service_image;
	private TextView tv_setting_service_sure;
	private TimeSettingGridviewAdapter timeSettingAdapter;
	private UpLoadImageAdapter upLoadImageAdapter;
	private WheelView wv_date2;
	private WheelView wv_date3;
	private WheelView wv_date;
	NiftyDialogBuilder builder;
	private List<ServiceWorks> weekList;
	/**
	 * Static, so the label list is reached through the class rather than per instance; initData
	 * replaces it and AddService sends it unchanged with the save request.
	 */
	public static List<ServiceLable> lableList;
	private String service_category_name = "";
	/**
	 * Holds "添加" in add mode or "修改" in edit mode; it is inserted into the review notice and the
	 * failure toast.
	 */
	private String tip = "";
	private String description;
	private String start_server_info;
	/**
	 * Offline and speech price pairs; AddService fills both from the same inputs and then zeroes
	 * the pair that does not match onlineSign.
	 */
	private Double priceOffLine;
	private Double startOffLine;
	private Double priceSpeech;
	private Double startSpeech;
	/**
	 * Index into weekList of the day whose time picker is open; the picker's OK button writes to
	 * this entry.
	 */
	private int selectPosition = 0;
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * Empty in add mode and the existing service id in edit mode; passed to the save request.
	 */
	private String sid = "";
	private String cid = null;
	private String uid = null;
	/**
	 * 0 selects the offline price pair and the larger unit list, 1 the speech pair with minutes as
	 * the only unit (see initUnit and dataBind).
	 */
	private int onlineSign = 0;
	private List<ServiceAddress> addressesData = new ArrayList<ServiceAddress>();
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Local paths waiting to upload, bucket keys ready to send (pre-filled with keys of already
	 * stored images), and local paths whose upload failed; all three are reset on each submit and
	 * read by MyHandle.
	 */
	private List<String> uplaodimage = new ArrayList<String>();
	private List<String> uplaodSuccess = new ArrayList<String>();
	private List<String> uplaodError = new ArrayList<String>();
	MyHandle handle;
	private Context context;
	public NiftyDialogBuilder addServiceDialogBuilder;
	private IntentFilter filter;
	private Button btnSure;
	/**
	 * Forty-eight half-hour labels shared by both time wheels; a wheel's current item is an index
	 * into this list.
	 */
	private ArrayList<String> list;
	private ServiceDetail serviceDetail;
	/**
	 * Defaults for new week entries and the initial wheel positions.
	 */
	private String starttime = "08:00";
	private String endtime = "20:00";
	private PopupWindow popupWindow;
	private View view;
	private LinearLayout popupWindowLinearLayout;
	private NiftyDialogBuilder niftydialogbuilder;
	/**
	 * Key of the chosen unit as text, "0" by default; initUnit preselects the spinner entry with
	 * this key and the spinner listener overwrites it.
	 */
	private String Unit_sign = "0";
	/**
	 * Number of images the submit expects, pending local uploads plus already stored ones; upload
	 * results are compared against it.
	 */
	int size = 0;
	/**
	 * Maps with "key" (unit code) and "value" (display name) backing the unit spinner.
	 */
	private List<Map<String, String>> unitList = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter = null;
	private Spinner sp_unit;
	private LinearLayout ll_sp_unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Root view kept so the time popup can be anchored to it.
		view = LayoutInflater.from(this).inflate(R.layout.activity_service_category_service_setting, null);
		setContentView(view);
		context = this;
		handle = new MyHandle(this);
		// Without extras getExtras() returns null, and the resulting NullPointerException is
		// treated as add mode.
		try {
			serviceDetail = (ServiceDetail) getIntent().getExtras().getSerializable("servicedetail_key");
		} catch (NullPointerException e) {
			serviceDetail = null;
		}

		// Listens for the "ServiceAddserviceSettingActivity_update" action, which carries a new
		// category; onDestroy unregisters it.
		receiveBroadCast = new ReceiveBroadCast();
		filter = new IntentFilter();
		filter.addAction("ServiceAddserviceSettingActivity_update");
		registerReceiver(receiveBroadCast, filter);
		// Order matters: initView finds the spinner that initUnit (called from initData) fills,
		// dataBind needs weekList and imageList from initData, and initPopupWindow positions its
		// wheels from starttime and endtime.
		initView();
		initData();
		dataBind();
		initPopupWindow();
	}

	/**
	 * 获得点击周期，弹出选择时间框
	 * 
	 * @param position
	 */
	private void setTime(int position) {
		// Tapping a selected day clears it at once. Tapping an unselected day remembers the
		// position and opens the picker, whose OK button then marks that day selected with the
		// chosen times.
		selectPosition = position;
		if (weekList.get(selectPosition).getSelected()) {
			weekList.get(selectPosition).setSelected(false);
			if (timeSettingAdapter != null) {
				timeSettingAdapter.notifyDataSetChanged();
			}

		} else {
			showTiemPickPopupWindow();
		}
	}

	/**
	 * 显示时间选择
	 */
	private void showTiemPickPopupWindow() {
		// The popup is created once and reused; each call reapplies its settings, makes it fill
		// the screen and shows it at the bottom of the root view.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
		}
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg));
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setContentView(popupWindowLinearLayout);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 初始化Popwindow
	 */
	private void initPopupWindow() {
		// wv_date is hidden, so only the start wheel (wv_date2) and end wheel (wv_date3) are used,
		// both cyclic so 23:30 wraps to 00:00.
		if (popupWindowLinearLayout == null) {
			popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.layout_time_setting_pop_window, null);
		}
		wv_date = (WheelView) popupWindowLinearLayout.findViewById(R.id.wv_date);
		wv_date.setVisibility(View.GONE);
		wv_date2 = (WheelView) popupWindowLinearLayout.findViewById(R.id.wv_date2);
		wv_date2.setCyclic(true);
		wv_date3 = (WheelView) popupWindowLinearLayout.findViewById(R.id.wv_date3);
		wv_date3.setCyclic(true);
		btnSure = (Button) popupWindowLinearLayout.findViewById(R.id.ok);
		btnSure.setOnClickListener(this);
		// Builds labels in half-hour steps, "00:00", "00:30" … "23:30"; hour i lands at index 2*i
		// and i:30 at 2*i+1.
		list = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			list.add(String.format("%s:00", String.format("%02d", i)));
			list.add(String.format("%s:30", String.format("%02d", i)));
		}
		wv_date2.setViewAdapter(new TextAdapter(this, list));
		// getIndex maps "08:00" to 16 and "20:00" to 40; a time not in the list would give 48, one
		// past the last item.
		wv_date2.setCurrentItem(getIndex(list, starttime), false);
		wv_date3.setViewAdapter(new TextAdapter(this, list));
		wv_date3.setCurrentItem(getIndex(list, endtime), false);

	}

	/**
	 * 查找位置，找不到时返回列表长度
	 */
	public int getIndex(List<String> list, String item) {
		int index;
		// The loop body is empty because the condition stops at the first match, so a duplicated
		// item yields its first index; "08:30" gives 17.
		for (index = 0; index < list.size() && !list.get(index).equals(item); index++) {
		}

		return index;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		sp_unit = (Spinner) findViewById(R.id.sp_unit);
		ll_sp_unit = (LinearLayout) findViewById(R.id.ll_sp_unit);
		ll_sp_unit.setOnClickListener(this);

		ctb_addservercategory_commonTitleBar = (CommonTitleBar) findViewById(R.id.ctb_addservercategory_commonTitleBar);
		// The title bar's back button asks for confirmation through tipSubmint, as the hardware
		// back key does.
		ctb_addservercategory_commonTitleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipSubmint();
			}
		});
		rl_common_search_bar_left = (RelativeLayout) findViewById(R.id.rl_common_search_bar_left);
		rl_common_search_bar_left.setOnClickListener(this);
		tv_service_setting_unit = (TextView) findViewById(R.id.tv_service_setting_unit);// 单位
		tv_service_type = (TextView) findViewById(R.id.tv_service_type);
		tv_charging_methods = (TextView) findViewById(R.id.tv_charging_methods);
		et_service_setting_unit_price = (EditText) findViewById(R.id.et_service_setting_unit_price);
		et_service_setting_unit_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Utils.round2String(et_service_setting_unit_price, s.toString());
			}
		});
		et_service_setting_min_time = (EditText) findViewById(R.id.et_service_setting_min_time);
		gv_week = (ExpandGridView) findViewById(R.id.gv_week);
		gv_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				setTime(i);
			}
		});
		et_setting_service_description = (EditText) findViewById(R.id.et_setting_service_description);
		et_setting_service_startservice_tip = (EditText) findViewById(R.id.et_setting_service_startservice_tip);
		tv_setting_service_sure = (TextView) findViewById(R.id.tv_setting_service_sure);
		tv_setting_service_sure.setOnClickListener(this);
		expgv_setting_service_image = (ExpandGridView) findViewById(R.id.expgv_setting_service_image);
		tv_service_setting_min_time_unti = (TextView) findViewById(R.id.tv_service_setting_min_time_unti);
		tv_service_setting_min_time_rule = (TextView) findViewById(R.id.tv_service_setting_min_time_rule);
	}

	/**
	 * 加载数据
	 */
	public void initData() {
		uid = MyApplication.getInstance().getCurLoginUser().getUid();
		// Add mode: the category id, name and sign come from extras and all seven days start
		// unselected at 08:00–20:00. Labels come from locally stored records of type "0", each
		// with id "0" and zero counts, and the image list holds only the placeholder.
		if (serviceDetail == null) {
			tip = "添加";
			cid = getIntent().getExtras().getString("service_category_id");
			service_category_name = getIntent().getExtras().getString("service_category_name");
			onlineSign = getIntent().getExtras().getInt("service_category_sign", 0);
			weekList = new ArrayList<ServiceWorks>();
			// Days are numbered 1 to 7.
			for (int i = 1; i < 8; i++) {
				ServiceWorks weektime = new ServiceWorks(i, starttime, endtime, false);
				weekList.add(weektime);
			}
			lableList = new ArrayList<ServiceLable>();
			// A null result leaves lableList empty.
			List<ServiceLableRecode> listResult = new ServiceLableRecodeDao(context).getServiceLableRecodeByType("0");
			if (listResult != null) {
				for (int i = 0; i < listResult.size(); i++) {
					ServiceLable lable = new ServiceLable();
					lable.setId("0");
					lable.setLable_Name(listResult.get(i).getLable_name());
					lable.setStep_Sum(0);
					lable.setTop_Sum(0);
					lableList.add(lable);
				}
			}
			getImageList(null);
		} else {
			// Edit mode takes its values from the ServiceDetail, including the stored unit key,
			// which initUnit then preselects.
			tip = "修改";
			sid = Utils.replaceNullToEmpty(serviceDetail.getSid());
			cid = serviceDetail.getCid();
			onlineSign = serviceDetail.getOnline_Sign();
			service_category_name = serviceDetail.getClassify_name();
			priceOffLine = serviceDetail.getPrice_offline();
			startOffLine = serviceDetail.getStart_offline();
			description = serviceDetail.getDescription();
			priceSpeech = serviceDetail.getPrice_speech();
			startSpeech = serviceDetail.getStart_speech();
			weekList = serviceDetail.getWorksData();
			lableList = serviceDetail.getLableData();
			getImageList(serviceDetail.getImgData());
			Unit_sign = String.valueOf(serviceDetail.getUnit_sign());
		}
		// finish() does not return early, so initUnit and the rest of onCreate still run after the
		// toast.
		if (cid == null) {
			Utils.showToast("请先选择服务分类", context);
			finish();
		}
		initUnit();
	}

	/**
	 * 初始化单位列表
	 */
	private void initUnit() {
		// Rebuilt on each call because the category, and with it onlineSign, can change through
		// the broadcast receiver.
		unitList.clear();
		Map<String, String> map;
		// Case 0 has no break and continues into case 1. Sign 0 yields hours (0), days (2), times
		// (3), sessions (4) and minutes (1), sign 1 yields only minutes, and any other sign leaves
		// the list empty.
		switch (onlineSign) {
		case 0:
			map = new HashMap<String, String>();
			map.put("key", "0");
			map.put("value", "小时");
			unitList.add(map);
			map = new HashMap<String, String>();
			map.put("key", "2");
			map.put("value", "天");
			unitList.add(map);
			map = new HashMap<String, String>();
			map.put("key", "3");
			map.put("value", "次");
			unitList.add(map);
			map = new HashMap<String, String>();
			map.put("key", "4");
			map.put("value", "场");
			unitList.add(map);
		case 1:
			map = new HashMap<String, String>();
			map.put("key", "1");
			map.put("value", "分钟");
			unitList.add(map);
			break;
		default:
			break;
		}

		/**
		 * 下拉列表
		 */
		adapter = new SimpleAdapter(context, unitList, android.R.layout.simple_spinner_item,
				new String[] { "value" }, new int[] { android.R.id.text1 });

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_unit.setAdapter(adapter);
		// A selection sets the price suffix "元/unit", the unit after the minimum field, the
		// pricing rule text and Unit_sign; choosing 天 gives "元/天" and Unit_sign "2".
		sp_unit.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String unit = unitList.get(position).get("value");
				tv_service_setting_unit.setText("元/" + unit);
				Unit_sign = unitList.get(position).get("key");
				tv_service_setting_min_time_unti.setText(unit);
				tv_service_setting_min_time_rule.setText(String.format("最低收费=单价*起步%s，超过部分按每%s收费", unit, unit));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				String unit = unitList.get(0).get("value");
				tv_service_setting_unit.setText("元/" + unit);
				Unit_sign = unitList.get(0).get("key");
				tv_service_setting_min_time_unti.setText(unit);
				tv_service_setting_min_time_rule.setText(String.format("最低收费=单价*起步%s，超过部分按每%s收费", unit, unit));
			}
		});
		// Selects the entry whose key equals Unit_sign. With the default "0" and sign 0 that is
		// hours at index 0; with no match, setSelection is not called.
		for (int i = 0; i < unitList.size(); i++) {
			if (unitList.get(i).get("key").equals(Unit_sign)) {
				sp_unit.setSelection(i);
			}
		}
	}

	/**
	 * 获得图片地址列表
	 * 
	 * @param list
	 * @return
	 */
	private List<String> getImageList(List<String> list) {
		// Refills the field in place; the returned value is the same imageList object.
		imageList.clear();
		if (list != null && list.size() > 0) {
			imageList.addAll(list);
		}
		if (imageList.size() < 6) {
			imageList.add("上传图片");
		}
		return imageList;
	}

	/**
	 * 界面数据绑定
	 */
	public void dataBind() {
		tv_service_type.setText(Utils.replaceNullToEmpty(service_category_name));
		// Only the price pair for the current sign is shown. In add mode these Double fields are
		// still null, and String.valueOf turns them into the text "null" before
		// Utils.replaceNullToEmpty sees it.
		if (onlineSign == 0) {
			tv_charging_methods.setText(getResources().getText(R.string.service_category_service_setting_offline_price));
			et_service_setting_unit_price.setText(Utils.replaceNullToEmpty(String.valueOf(priceOffLine)));
			et_service_setting_min_time.setText(Utils.replaceNullToEmpty(String.valueOf(startOffLine)));
		} else {
			tv_charging_methods.setText(getResources().getText(R.string.service_category_service_setting_line_price));
			et_service_setting_unit_price.setText(Utils.replaceNullToEmpty(String.valueOf(priceSpeech)));
			et_service_setting_min_time.setText(Utils.replaceNullToEmpty(String.valueOf(startSpeech)));
		}
		et_setting_service_description.setText(Utils.replaceNullToEmpty(description));
		et_setting_service_startservice_tip.setText(Utils.replaceNullToEmpty(start_server_info));
		timeSettingAdapter = new TimeSettingGridviewAdapter(weekList, context);
		gv_week.setAdapter(timeSettingAdapter);
		upLoadImageAdapter = new UpLoadImageAdapter(imageList, context);
		expgv_setting_service_image.setAdapter(upLoadImageAdapter);

	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View view) {
		ServiceWorks weektime;
		switch (view.getId()) {
		// Writes both wheel times to the day opened in setTime and marks it selected.
		case R.id.ok:
			weektime = weekList.get(selectPosition);
			weektime.setSelected(true);
			weektime.setStart_Time(list.get(wv_date2.getCurrentItem()));
			weektime.setEnd_Time(list.get(wv_date3.getCurrentItem()));
			if (timeSettingAdapter != null) {
				timeSettingAdapter.notifyDataSetChanged();
			}
			popupWindow.dismiss();
			break;
		case R.id.rl_common_search_bar_left:
			// Opens category selection with the "ServiceAddserviceSettingActivity_update" flag
			// set.
			Intent intent = new Intent(ServiceAddserviceSettingActivity.this, SelectServiceCategoryActivity.class);
			intent.putExtra("ServiceAddserviceSettingActivity_update", true);
			startActivity(intent);
			break;
		case R.id.ll_sp_unit:
			// The wrapping layout forwards taps so the whole row opens the spinner.
			sp_unit.performClick();
			break;
		case R.id.tv_setting_service_sure:
			// A lone "." is rejected before parsing because Double.parseDouble(".") throws
			// NumberFormatException. Prices of 0 or less are refused, and above 5000 the field is
			// reset to "5000" with the cursor after its four characters.
			if (Utils.replaceNullToEmpty(et_service_setting_unit_price.getText().toString(), "0").equals(".")
					|| Double.parseDouble(Utils.replaceNullToEmpty(et_service_setting_unit_price.getText().toString(),
							"0")) <= 0) {
				Utils.showToast("价格不能小于等于0", context);
				return;
			}
			if (Double.parseDouble(Utils.replaceNullToEmpty(et_service_setting_unit_price.getText().toString(), "0")) > 5000) {
				Utils.showToast("价格不能大于5000", context);
				et_service_setting_unit_price.setText(String.valueOf(5000));
				et_service_setting_unit_price.setSelection(String.valueOf(5000).length());
				return;
			}
			// At least one of the seven days must be selected.
			int week = 0;
			for (int i = 0; i < weekList.size(); i++) {
				if (weekList.get(i).getSelected()) {
					week++;
				}
			}
			if (week < 1) {
				Utils.showToast("请选择服务时间", context);
				return;
			}
			size = 0;
			uplaodimage.clear();
			uplaodError.clear();
			uplaodSuccess.clear();
			if (imageList != null && imageList.size() > 0) {
				for (int j = 0; j < imageList.size(); j++) {
					if (imageList.get(j).startsWith("file://")) {
						uplaodimage.add(imageList.get(j).replace("file://", ""));
					} else if (imageList.get(j).startsWith("http://")) {
						uplaodSuccess.add(OSSClientHelp.SERVICE_IMG
								+ imageList.get(j).substring(imageList.get(j).lastIndexOf("/") + 1));
					}
				}
				// The expected final count of uplaodSuccess: with 2 stored and 3 local images it
				// is 5, and uplaodSuccess already holds 2.
				size = uplaodimage.size() + uplaodSuccess.size();
			}
			if (size < 1) {
				Utils.showToast("至少上传一张图片", context);
				return;
			}
			// The progress dialog appears only when something will be uploaded.
			if (uplaodimage != null && uplaodimage.size() > 0) {
				LoadingProgressDialog.startProgressDialog("正在上传图片", context);
			}
			// The upload thread starts in every case; with nothing queued its loop does no work,
			// and AddService runs directly below.
			new Thread(new Runnable() {
				@Override
				public void run() {
					UplaodImage();
				}
			}).start();
			// The button stays disabled until MyHandle handles the save result or the failure
			// dialog's cancel button is pressed.
			tv_setting_service_sure.setEnabled(false);
			if (uplaodimage.size() < 1) {
				AddService();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传图片
	 */
	private void UplaodImage() {
		// Runs on the background thread started by onClick. Each local path is compressed and
		// uploaded as "image/jpg" under SERVICE_IMG plus the compressed file's name. A thrown
		// exception posts 900002 with the original path so the handler still counts that image.
		for (int i = 0; i < uplaodimage.size(); i++) {
			UpLoadImages upload = new UpLoadImages(handle, context);
			File file = upload.CompressOriginalImages(uplaodimage.get(i));
			try {
				upload.doUploadFile(OSSClientHelp.ossBucket_write, file.getPath(), OSSClientHelp.SERVICE_IMG
						+ file.getName(), "image/jpg");
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 900002;
				msg.obj = uplaodimage.get(i);
				handle.sendMessage(msg);
			}
		}
	}

	/**
	 * 请求添加或修改服务
	 */
	private void AddService() {
		// Both price pairs are read from the same inputs, and a lone "." minimum counts as 0. The
		// pair not matching onlineSign is then zeroed: sign 1 sends 0.0 for both offline values
		// and the entered values as speech price and start.
		LoadingProgressDialog.startProgressDialog("正在上传服务设置", context);
		priceOffLine = Double.parseDouble(Utils.replaceNullToEmpty(et_service_setting_unit_price.getText().toString(),
				"0"));
		String minTime = Utils.replaceNullToEmpty(et_service_setting_min_time.getText().toString(), "0");
		startOffLine = Double.parseDouble(".".equals(minTime) ? "0" : minTime);
		description = et_setting_service_description.getText().toString();
		start_server_info = et_setting_service_startservice_tip.getText().toString();
		priceSpeech = Double.parseDouble(Utils.replaceNullToEmpty(et_service_setting_unit_price.getText().toString(),
				"0"));
		startSpeech = Double.parseDouble(".".equals(minTime) ? "0" : minTime);
		if (onlineSign == 0) {
			priceSpeech = 0.0;
			startSpeech = 0.0;
		} else {
			priceOffLine = 0.0;
			startOffLine = 0.0;
		}

		// Sends the keys in uplaodSuccess at this moment, so after a partial failure only the
		// stored keys go out. The price-info value is always 0.0, and results come back to this
		// activity's onNetApiSuccess and onNetApiFail.
		SaveOrUpdateServiceThread t = new SaveOrUpdateServiceThread();
		t.setAddressStr(addressesData);
		t.setCid(cid);
		t.setImgStr(uplaodSuccess);
		t.setLabelStr(lableList);
		t.setDescription(description);
		t.setOnlineSign(onlineSign);
		t.setPriceInfo(0.0);
		t.setPriceOffLine(priceOffLine);
		t.setPriceSpeech(priceSpeech);
		t.setSid(sid);
		t.setStart_server_info(start_server_info);
		t.setUid(uid);
		t.setWorkTimes(weekList);
		t.setStartOffLine(startOffLine);
		t.setStartSpeech(startSpeech);
		t.setUnit_sign(Unit_sign);
		t.setContext(this);
		t.settListener(this);
		t.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Replaces weekList's contents in place, keeping the list object handed to
		// timeSettingAdapter, so notifyDataSetChanged can refresh it.
		case 3:
			if (resultCode == Activity.RESULT_OK && null != data) {
				if (data.getSerializableExtra("TimeSettingActivity_selectedWeekList") != null) {
					List<ServiceWorks> list = (List<ServiceWorks>) data
							.getSerializableExtra("TimeSettingActivity_selectedWeekList");
					weekList.clear();
					weekList.addAll(list);
					timeSettingAdapter.notifyDataSetChanged();
				}
			}
			break;
		// Both image results rebuild imageList through getImageList, which re-adds the
		// placeholder, and set a fresh adapter.
		case 40001:
			if (resultCode == Activity.RESULT_OK && null != data) {
				if (data.getExtras().getStringArrayList("PicturePreviewActivity_KEY") != null) {
					getImageList(data.getExtras().getStringArrayList("PicturePreviewActivity_KEY"));
					upLoadImageAdapter = new UpLoadImageAdapter(imageList, context);
					expgv_setting_service_image.setAdapter(upLoadImageAdapter);
				}
			}
			break;

		case 40002:
			if (resultCode == Activity.RESULT_OK && null != data) {
				if (data.getExtras().getStringArrayList("intent_selected_picture") != null) {
					getImageList(data.getExtras().getStringArrayList("intent_selected_picture"));
					upLoadImageAdapter = new UpLoadImageAdapter(imageList, context);
					expgv_setting_service_image.setAdapter(upLoadImageAdapter);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object t) {
		// Only the save request's key is handled; the outcome is posted to MyHandle, which changes
		// views and dialogs in handleMessage.
		if ("http://203.0.113.10:8085/api/Service/AddService".equals(tKey)) {
			handle.sendEmptyMessage(6);
		}

	}

	@Override
	public void onNetApiFail(String tKey, int errorCode) {
		if ("http://203.0.113.10:8085/api/Service/AddService".equals(tKey)) {
			// The error code travels in msg.obj and appears in the failure toast.
			Message msg = new Message();
			msg.what = 7;
			msg.obj = errorCode;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	/**
	 * Static nested class that reaches the activity through getOwner() and uses its private fields
	 * and methods directly.
	 */
	public static class MyHandle extends WeakHandler<ServiceAddserviceSettingActivity> {

		public MyHandle(ServiceAddserviceSettingActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			final ServiceAddserviceSettingActivity context = getOwner();
			// 6 means the save succeeded, 7 the save failed, 8 the success notice was dismissed, 9
			// shows upload progress, 900001 one image stored and 900002 one image failed.
			switch (msg.what) {
			case 6:
				context.tv_setting_service_sure.setEnabled(true);
				LoadingProgressDialog.stopProgressDialog();
				context.addServiceDialogBuilder = NiftyDialogBuilder.getInstance(context);
				context.addServiceDialogBuilder.withTitle(null).withMessage(null).withDuration(200)
						.withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false)
						.setCustomView(R.layout.dialog_service_add, context);
				// Dismissing the notice, by its OK button or otherwise, posts 8, which does the
				// closing work.
				context.addServiceDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						context.handle.sendEmptyMessage(8);
					}
				});
				TextView type = (TextView) context.addServiceDialogBuilder.findViewById(R.id.tv_dialog_add_type);
				TextView time = (TextView) context.addServiceDialogBuilder.findViewById(R.id.tv_dialog_add_time);
				TextView content = (TextView) context.addServiceDialogBuilder.findViewById(R.id.tv_dialog_add_content);
				TextView ok = (TextView) context.addServiceDialogBuilder.findViewById(R.id.tv_dialog_add_ok);
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						context.addServiceDialogBuilder.dismiss();
					}
				});
				type.setText(context.service_category_name);
				time.setText(DateHelper.formatDateToString(DateHelper.getMillis(new Date()), "yyyy-MM-dd HH:mm:ss"));
				content.setText("    由于" + context.tip + "需要审核，我们将会在24小时内完成审核，敬请留意消息提醒。");
				context.addServiceDialogBuilder.show();
				break;
			case 7:
				Utils.showToast(context.tip + "服务失败,错误编码为：" + String.valueOf(msg.obj), context);
				context.tv_setting_service_sure.setEnabled(true);
				LoadingProgressDialog.stopProgressDialog();
				break;
			case 8:
				context.tv_setting_service_sure.setEnabled(true);
				// Broadcasts "service_add_action" with the extra "success"; in edit mode the open
				// ServiceDetailActivity is finished as well.
				Intent intent = new Intent();
				intent.putExtra("service_add_action", "success");
				intent.setAction("service_add_action");
				context.sendBroadcast(intent);
				if (context.serviceDetail != null && ServiceDetailActivity.serviceDetailActivity != null) {
					ServiceDetailActivity.serviceDetailActivity.finish();
				}
				context.finish();
				break;
			case 9:
				LoadingProgressDialog.startProgressDialog("正在上传图片", context);
				break;
			case 900001:
				// Counts a stored image; AddService runs only when uplaodSuccess reaches size, so
				// every local upload must succeed, and 2 stored plus 3 local images need three
				// 900001 messages. Once all results are in and any failed, progress stops and the
				// user chooses between cancelling and continuing.
				if (msg.obj != null) {
					context.uplaodSuccess.add(msg.obj.toString());
				}
				if (context.uplaodSuccess.size() == context.size) {
					context.AddService();
				}
				if (context.uplaodSuccess.size() + context.uplaodError.size() == context.size) {
					if (context.uplaodError.size() > 0) {
						LoadingProgressDialog.stopProgressDialog();
						context.upLoadImageFailTip();
					}
				}
				break;
			case 900002:
				// After a failure, uplaodSuccess can no longer reach size, so the choice dialog
				// appears when the last result arrives, whichever kind it is.
				if (msg.obj != null) {
					context.uplaodError.add(msg.obj.toString());
				}

				if (context.uplaodSuccess.size() + context.uplaodError.size() == context.size) {
					LoadingProgressDialog.stopProgressDialog();
					context.upLoadImageFailTip();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 图片上传失败提示
	 */
	private void upLoadImageFailTip() {
		// "继续上传" saves with only the keys that did upload.
		builder = NiftyDialogBuilder.getInstance(this);
		builder.withTitle(null).withMessage("部分图片上传失败，是否继续保存服务设置").withDialogBgColor("#ffffff")
				.withDividerColor("#000000").withDuration(200).withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false).withButton1Text("取消上传").withMessageColor("#3e3a39")
				.withButton2Text("继续上传").setButton1Click(new View.OnClickListener() {
					// "取消上传" keeps the user on this screen and deletes the newly uploaded keys in
					// uplaodSuccess from the bucket in the background. The deletion results are only logged.
					@Override
					public void onClick(View v) {
						tv_setting_service_sure.setEnabled(true);
						// Starts past the stored keys placed first in uplaodSuccess: with 2 stored
						// and 3 local images, size is 5 and the loop begins at index 2, touching
						// only keys from this round's uploads.
						for (int i = size - uplaodimage.size(); i < uplaodSuccess.size(); i++) {
							OSSData obj = new OSSData(OSSClientHelp.ossBucket_write, uplaodSuccess.get(i));
							obj.deleteInBackground(new DeleteCallback() {
								@Override
								public void onSuccess(String result) {
									LogUtils.i("deleteUpLoadImage", "success:" + result);
								}

								@Override
								public void onFailure(String key, OSSException e) {
									LogUtils.e("deleteUpLoadImage", "Failure:" + e);
								}
							});
						}
						builder.cancel();
					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddService();
						builder.cancel();
					}
				}).show();
	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Takes the new category and sign, shows the name and rebuilds the unit list for the
			// sign; Unit_sign keeps its old value until the spinner reports a selection.
			if (intent.getAction().equals("ServiceAddserviceSettingActivity_update")) {
				cid = intent.getStringExtra("service_category_id");
				service_category_name = intent.getStringExtra("service_category_name");
				onlineSign = intent.getIntExtra("service_category_sign", 0);
				tv_service_type.setText(Utils.replaceNullToEmpty(service_category_name));
				initUnit();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the "servicedetail_key" entry in Session, dismisses any dialog this screen built
		// so none outlives the window, and unregisters the receiver registered in onCreate.
		Session.getSession().remove("servicedetail_key");
		if (builder != null) {
			builder.dismiss();
		}
		if (niftydialogbuilder != null) {
			niftydialogbuilder.dismiss();
		}
		if (addServiceDialogBuilder != null) {
			addServiceDialogBuilder.dismiss();
		}
		if (receiveBroadCast != null) {
			unregisterReceiver(receiveBroadCast);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ifRet = false;
		// Back is consumed and turned into the confirmation dialog; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tipSubmint();
			ifRet = true;
		}
		else {
			ifRet = super.onKeyDown(keyCode, event);
		}
		return ifRet;
	}

	protected void tipSubmint() {
		// The confirmation dialog is built once per activity and its buttons are reassigned on
		// each call; "是" closes the screen, "否" only cancels the dialog.
		if (niftydialogbuilder == null) {
			niftydialogbuilder = NiftyDialogBuilder.getInstance(this);
		}
		niftydialogbuilder.withTitle(null).withMessage("\n服务未提交，是否仍要返回？\n").withMessageColor("#3e3a39")
				.withDialogBgColor("#ffffff").withButton1Text("是").withButton2Text("否").withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false);
		niftydialogbuilder.setButton1Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceAddserviceSettingActivity.this.niftydialogbuilder.dismiss();
				ServiceAddserviceSettingActivity.this.finish();
			}
		});
		niftydialogbuilder.setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				niftydialogbuilder.cancel();
			}
		});
		niftydialogbuilder.show();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch-down is handed to Utils.hideInput with the focused view, and every event is
		// then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideInput(getCurrentFocus(), ev, this);
		}
		return super.dispatchTouchEvent(ev);
	}
}
