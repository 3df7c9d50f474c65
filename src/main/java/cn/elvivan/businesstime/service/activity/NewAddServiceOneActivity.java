/*
 * Drives the first step of creating or editing a service: the seller picks a billing unit, enters
 * a unit price and a starting quantity, and marks weekdays with a start and end time. onCreate
 * reads an optional ServiceDetail from the intent, builds the views and the time-picker popup, and
 * then initData fills in either defaults or the existing values. Two text watchers keep
 * priceOffLine and startOffLine in step with the edit fields and redraw the total. Tapping a
 * weekday goes through setTime to the popup, whose Sure button writes the chosen times into the
 * shared weekList. The Next button validates the input, hands everything to
 * NewAddServiceTwoActivity and finishes this screen.
 */
package cn.elvivan.businesstime.service.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.activity.SelectServiceCategoryActivity;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.TimeDisplayGridviewAdapter;
import cn.elvivan.businesstime.common.bean.ServiceDetail;
import cn.elvivan.businesstime.common.bean.ServiceLable;
import cn.elvivan.businesstime.common.bean.ServiceLableRecode;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.dao.ServiceLableRecodeDao;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.Session;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.common.widgets.view.NodeProgressBar;
import cn.elvivan.businesstime.common.widgets.wheel.OnWheelChangedListener;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;
import cn.elvivan.businesstime.mine.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable only so view.post(this) can set the progress bar after onCreate; clicks on
 * the unit rows, the Next button and the popup buttons all go through onClick.
 */
public class NewAddServiceOneActivity extends BaseFragmentActivity implements View.OnClickListener, Runnable {

	private CommonTitleBar ctb_addservercategory_commonTitleBar;
	private NodeProgressBar npb_progress;
	private LinearLayout ll_minute, ll_hour, ll_day, ll_time, ll_online;
	private ImageView iv_minute, iv_hour, iv_day, iv_time;
	private TextView tv_you_sell_servicename, tv_minute, tv_hour, tv_day, tv_time, tv_service_setting_unit, tv_service_setting_min_time_unti;
	private EditText et_service_setting_unit_price, et_service_setting_min_time;
	private Button btn_next;
	private View view;
	private Context context;
	/**
	 * Set from the intent in onCreate; null means a new service and non-null means an edit, and
	 * initData branches on it.
	 */
	public static ServiceDetail serviceDetail;
	private ReceiveBroadCast receiveBroadCast;
	private IntentFilter filter;
	private WheelView wv_date, wv_date2, wv_date3;
	private Button btnSure;
	/**
	 * One ServiceWorks per weekday; the grid adapter is built on this same list object, so it must
	 * be changed in place for notifyDataSetChanged to show the changes.
	 */
	public static List<ServiceWorks> weekList;
	/**
	 * Filled only for a new service, from local label records of type "0", each given id "0" and
	 * zero counts.
	 */
	public static List<ServiceLable> lableList;
	private ExpandGridView gv_week;
	/**
	 * Index into weekList of the day whose popup is open; btnSure writes to this entry.
	 */
	private int selectPosition = 0;
	/**
	 * The end-time choices currently on wv_date3; every getEndTime call replaces it, so btnSure
	 * reads the list the wheel was last given.
	 */
	private List<String> endList;
	/**
	 * Half-hour marks from 00:00 to 23:30 plus endtime, 49 entries in all, built in
	 * initPopupWindow.
	 */
	private List<String> timeList;
	private TimeDisplayGridviewAdapter timeSettingAdapter;
	/**
	 * info holds the text of the selected unit label and is prefixed to the total shown under the
	 * minimum time.
	 */
	private String category_parent_id = "", service_category_name = "", info = "";
	private double priceOffLine, startOffLine, price_speech, start_speech;   //服务单价、起步时间
	private LinearLayout popupWindowLinearLayout;
	private PopupWindow popupWindow;
	private String sid = "";
	private String uid = null;
	private NiftyDialogBuilder niftydialogbuilder;
	private int onlineSign = 0;// 0，线下服务，1，线上服务
	private String starttime = "08:00", endtime = "23:59", Unit_sign = "0";   //0小时，1分钟，2天，3次

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept so the popup can anchor to it and run() can be posted on it.
		view = LayoutInflater.from(this).inflate(R.layout.activity_add_service_setting, null);
		setContentView(view);
		context = this;
		try {
			// getExtras() is null when the intent carries no extras, so the caught
			// NullPointerException stands for the case with no detail.
			serviceDetail = (ServiceDetail)getIntent().getExtras().getSerializable("servicedetail_key");
		} catch (NullPointerException e){
			serviceDetail = null;
		}
		receiveBroadCast = new ReceiveBroadCast() ;
		filter = new IntentFilter();
		filter.addAction("service_add_action");
		// While this screen exists, any "service_add_action" broadcast finishes it; onDestroy
		// unregisters the receiver.
		registerReceiver(receiveBroadCast, filter) ;
		// Order matters: initView assigns the fields that initData and initBackground write to,
		// and initPopupWindow builds timeList before any weekday can be picked.
		initView();
		initPopupWindow();
		initData() ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the login screen when logged out; this activity stays in the back stack.
		if (MyApplication.getInstance().getCurLoginUser() == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			// Read again on each resume, so a login made on the login screen is picked up when
			// this screen returns.
			uid = MyApplication.getInstance().getCurLoginUser().getUserId();
		}
	}

	//已选中则取消选中，否则弹出时间选择框
	private void setTime(int position) {
		// Remembered so that btnSure later updates this day.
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
	 * Reuses one PopupWindow with the same content each time, full screen over the bg_opacity
	 * background; focusable and outside-touchable so touches outside it can close it.
	 */
	private void showTiemPickPopupWindow() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
		}
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_opacity));
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setContentView(popupWindowLinearLayout);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds the start and end wheels: the year wheel is hidden, wv_date2 lists start times and
	 * wv_date3 lists end times later than the chosen start, and both wheels are cyclic.
	 */
	private void initPopupWindow() {
		if (popupWindowLinearLayout == null) {
			popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_select_time, null);
		}
		wv_date = (WheelView) popupWindowLinearLayout.findViewById(R.id.year);
		wv_date.setVisibility(View.GONE);
		wv_date2 = (WheelView) popupWindowLinearLayout.findViewById(R.id.month);
		wv_date2.setCyclic(true);
		wv_date3 = (WheelView) popupWindowLinearLayout.findViewById(R.id.day);
		wv_date3.setCyclic(true);
		btnSure = (Button) popupWindowLinearLayout.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);
		ImageView iv_close_popowindow = (ImageView) popupWindowLinearLayout.findViewById(R.id.iv_close_popowindow);
		iv_close_popowindow.setOnClickListener(this);
		timeList = new ArrayList<String>();
		// Two entries per hour, so i=8 adds "08:00" and "08:30" at indexes 16 and 17.
		for (int i = 0; i < 24; i++) {
			timeList.add(String.format("%s:00", String.format("%02d", i)));
			timeList.add(String.format("%s:30", String.format("%02d", i)));
		}
		// The last mark is endtime rather than a 24:00 entry.
		timeList.add(endtime);
		wv_date2.setViewAdapter(new TextAdapter(context, timeList));
		// wv_date2 must have its current item before getEndTime runs, because getEndTime reads it.
		wv_date2.setCurrentItem(getIndex(timeList,starttime), false);
		wv_date3.setViewAdapter(new TextAdapter(context, getEndTime(timeList)));
		wv_date3.setCurrentItem(getIndex(getEndTime(timeList),endtime), false);
		// Any change of start rebuilds the end list and moves the end wheel back to endtime, its
		// last entry, dropping the earlier end choice.
		wv_date2.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wv_date3.setViewAdapter(new TextAdapter(context, getEndTime(timeList)));
				wv_date3.setCurrentItem(getIndex(getEndTime(timeList),endtime), false);
			}
		});
	}

	//返回item在list中的位置，找不到时返回list的大小
	public int  getIndex(List<String> list,String item){
		int index = 0;
		for (index= 0; index<list.size(); index++){
			if(list.get(index).equals(item)){
				break;
			}
		}
		return  index;
	}
	/**
	 * Lists the half-hour marks after the start wheel's current item, then endtime; entry i
	 * becomes hour i/2 with minute 00 or 30 by parity. Example: start 08:00 is index 16, so the
	 * list runs from 08:30 (i=17) to 23:30 (i=47) and ends with 23:59; a start of 23:30 or 23:59
	 * leaves only 23:59.
	 */
	private List<String> getEndTime(List<String> timeList) {
		int index = wv_date2.getCurrentItem() ;
		index++ ;
		endList = new ArrayList<String>();
		// Stops before the last timeList entry, which is endtime and is appended once after the
		// loop.
		for (int i = index; i < timeList.size() - 1; i++) {
			if (i % 2 == 0) {
				endList.add(String.format("%s:00", String.format("%02d", i / 2)));
			} else {
				endList.add(String.format("%s:30", String.format("%02d", i / 2)));
			}
		}
		endList.add(endtime);
		return endList;
	}

	private void initView() {
		ctb_addservercategory_commonTitleBar = (CommonTitleBar) findViewById(R.id.ctb_addservercategory_commonTitleBar);
		ctb_addservercategory_commonTitleBar.setRightButtonText("首页");
		ctb_addservercategory_commonTitleBar.setOnRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title bar's right text button leaves this flow through ExitUtil's home
				// navigation.
				ExitUtil.getInstance().gotoHome();
			}
		});
		npb_progress = (NodeProgressBar) findViewById(R.id.npb_progress);
		tv_you_sell_servicename = (TextView) findViewById(R.id.tv_you_sell_servicename);
		tv_minute = (TextView) findViewById(R.id.tv_minute);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_time = (TextView) findViewById(R.id.tv_time);

		iv_minute = (ImageView) findViewById(R.id.iv_minute);
		iv_hour = (ImageView) findViewById(R.id.iv_hour);
		iv_day = (ImageView) findViewById(R.id.iv_day);
		iv_time = (ImageView) findViewById(R.id.iv_time);

		ll_minute = (LinearLayout) findViewById(R.id.ll_minute);
		ll_hour = (LinearLayout) findViewById(R.id.ll_hour);
		ll_day = (LinearLayout) findViewById(R.id.ll_day);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
        ll_online = (LinearLayout) findViewById(R.id.ll_online);
		tv_service_setting_unit = (TextView) findViewById(R.id.tv_service_setting_unit);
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
				// An empty price resets priceOffLine to 0 and shows a total of 0.
				if (Utils.isEmpty(s.toString())) {
					Toast.makeText(context,"请输入服务单价", Toast.LENGTH_SHORT).show();
					priceOffLine = 0;
					String pric = context.getResources().getString(R.string.service_setting_pric);
					String regexPric = String.format(pric, 0);
					tv_service_setting_min_time_unti.setText(info + regexPric);
				} else if (s.toString().equals(".")) {
					et_service_setting_unit_price.setText("");
				} else {
					String str = s.toString();
					Utils.round2String(et_service_setting_unit_price, str);
					// The price is read back from the field after round2String has handled it, and
					// the total is start times price, e.g. 12.5 × 4 shows 50.
					priceOffLine = Double.valueOf(Utils.replaceNullToEmpty(et_service_setting_unit_price.getText().toString(), "0"));
					String pric = context.getResources().getString(R.string.service_setting_pric);
					String regexPric = String.format(pric, Utils.round2StringDecimal(Double.valueOf(MoneyCalculate.multiply(startOffLine, priceOffLine))));
					tv_service_setting_min_time_unti.setText(info + regexPric);
				}
			}
		});

		et_service_setting_min_time = (EditText) findViewById(R.id.et_service_setting_min_time);
		et_service_setting_min_time.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty start time shows a total of 0 but leaves startOffLine at its previous
				// value.
				if (Utils.isEmpty(s.toString())) {
					Toast.makeText(context,"请输入起步时间", Toast.LENGTH_SHORT).show();
					String pric = context.getResources().getString(R.string.service_setting_pric);
					String regexPric = String.format(pric, 0);
					tv_service_setting_min_time_unti.setText(info + regexPric);
				} else {
					// Parsed as a double, so a fractional start also counts in the total.
					startOffLine = Double.valueOf(s.toString());
					String pric = context.getResources().getString(R.string.service_setting_pric);
					String regexPric = String.format(pric, Utils.round2StringDecimal(Double.valueOf(MoneyCalculate.multiply(startOffLine, priceOffLine))));
					tv_service_setting_min_time_unti.setText(info + regexPric);
				}
			}
		});
		gv_week = (ExpandGridView) findViewById(R.id.gv_week);
		gv_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a weekday either clears it or opens the time popup for it.
				setTime(position);
			}
		});
		btn_next = (Button) findViewById(R.id.btn_next);
		// Assigned after the watchers that use it are attached but before initData sets field
		// text, which triggers those watchers.
		tv_service_setting_min_time_unti = (TextView) findViewById(R.id.tv_service_setting_min_time_unti);
		ll_minute.setOnClickListener(this);
		ll_hour.setOnClickListener(this);
		ll_day.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		// run() is queued on the UI thread and executes after onCreate returns.
		view.post(this);
	}

	private void initData() {
		if (MyApplication.getInstance().islogin()) {
			uid = MyApplication.getInstance().getCurLoginUser().getUserId() ;
		}
		if (serviceDetail == null) {
            // For a new service the mode, category name and root id come from plain intent extras.
            onlineSign = getIntent().getIntExtra("onlineSign",0);
            service_category_name = getIntent().getStringExtra("className") ;
            category_parent_id = getIntent().getStringExtra("rootClassid") ;
			weekList = new ArrayList<ServiceWorks>();
			// Seven days numbered 1 to 7, each defaulting to 08:00–23:59 and unselected.
			for (int i = 1; i < 8; i++) {
				ServiceWorks weektime = new ServiceWorks(i, starttime, endtime, false);
				weekList.add(weektime);
			}
			lableList = new ArrayList<ServiceLable>() ;
			List<ServiceLableRecode> ls = new ServiceLableRecodeDao(context).getServiceLableRecodeByType("0") ;
			if (ls != null) {
				for (int j = 0; j < ls.size(); j++) {
					ServiceLable lable = new ServiceLable() ;
					lable.setId("0");
					lable.setLable_Name(ls.get(j).getLable_name());
					lable.setStep_Sum(0);
					lable.setTop_Sum(0);
					lableList.add(lable) ;
				}
			}
			// A new service starts on the minute unit.
			initBackground(1);
		} else {
            sid = Utils.replaceNullToEmpty(serviceDetail.getSid());
            category_parent_id = Utils.replaceNullToEmpty(serviceDetail.getPid());
            onlineSign = serviceDetail.getOnline_Sign() ;
            service_category_name = serviceDetail.getClassify_name();
			priceOffLine = serviceDetail.getPrice_offline();
			startOffLine = serviceDetail.getStart_offline();
			price_speech = serviceDetail.getPrice_speech();
			start_speech = serviceDetail.getStart_speech();
			// The edit uses the detail's own list object as weekList.
			weekList = serviceDetail.getWorksData();
			// Unit codes 0, 2 and 3 are kept; any other value, 1 included, selects minutes.
			int status = serviceDetail.getUnit_sign();
			if (status == 0) {
				initBackground(status);
			} else if (2 == status) {
				initBackground(status);
			} else if (3 == status) {
				initBackground(status);
			} else {
				initBackground(1);
			}
			// Setting the field text triggers the watchers, which copy the field values into
			// priceOffLine and startOffLine, so in online mode the speech values end up there too.
			// The int cast shows only the whole part: 2.5 appears as "2" and the watcher then
			// stores 2.0.
			if (onlineSign == 0) {
				String regex = context.getResources().getString(R.string.service_setting_pric);
				String pric = String.format(regex, Utils.round2StringDecimal(Double.valueOf(MoneyCalculate.multiply(startOffLine, priceOffLine))));
                et_service_setting_unit_price.setText(String.valueOf(priceOffLine));
                et_service_setting_min_time.setText(String.valueOf((int)startOffLine));
                tv_service_setting_min_time_unti.setText(info + pric);
            }
            else if (1 == onlineSign) {
                String regex = context.getResources().getString(R.string.service_setting_pric);
                String pric = String.format(regex, Utils.round2StringDecimal(Double.valueOf(MoneyCalculate.multiply(start_speech, price_speech))));
                et_service_setting_unit_price.setText(String.valueOf(price_speech));
                et_service_setting_min_time.setText(String.valueOf((int)start_speech));
                tv_service_setting_min_time_unti.setText(info + pric) ;
            }
		}
		if (1 == onlineSign) {
			// Online services hide the ll_online row.
			ll_online.setVisibility(View.GONE);
		}
		tv_you_sell_servicename.setText(service_category_name);
		// The adapter is bound to the current weekList object; later changes must go through that
		// object.
		timeSettingAdapter = new TimeDisplayGridviewAdapter(weekList, context);
		gv_week.setAdapter(timeSettingAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Unit rows map to codes as minute 1, hour 0, day 2 and ll_time 3, matching
			// initBackground.
			case R.id.ll_minute:
				initBackground(1);
				break;
			case R.id.ll_hour:
				initBackground(0);
				break;
			case R.id.ll_day:
				initBackground(2);
				break;
			case R.id.ll_time:
				initBackground(3);
				break;
			case R.id.tv_change_category://selectservicecategory
                {
                    Intent intent = new Intent(this, SelectServiceCategoryActivity.class);
                    intent.putExtra("ServiceAddserviceSettingActivity_update", true);
                    startActivity(intent);
                }
                break;
			case R.id.btnSure:
				// Commits the popup: marks the day selected and copies the strings under both
				// wheels; endList is the list last given to wv_date3.
				ServiceWorks serviceWorks = weekList.get(selectPosition);
				serviceWorks.setSelected(true);
				serviceWorks.setStart_Time(timeList.get(wv_date2.getCurrentItem()));
				serviceWorks.setEnd_Time(endList.get(wv_date3.getCurrentItem()));
				if (timeSettingAdapter != null) {
					timeSettingAdapter.notifyDataSetChanged();
				}
				popupWindow.dismiss();
				break;
			case R.id.iv_close_popowindow:
				popupWindow.dismiss();
				break;
			case R.id.btn_next:
				int size = 0;
				// Counts the selected weekdays.
				for (int i = 0; i < weekList.size(); i++) {
					if (weekList.get(i).getSelected()) {
						size++;
					}
				}
				// The checks run in order and only the first failure is shown; e.g. a price of 150
				// with a start of 15 gives 2250 and is stopped by the total rule.
				if (size < 1) {
					Utils.showToast("请选择服务时间", context);
				} else if (priceOffLine < 1.0) {
					Utils.showToast("服务单价不能低于1元", context);
				} else if (startOffLine < 1.0) {
					Utils.showToast("起步时间不能低于1", context);
				} else if (priceOffLine > 2000) {
                    Utils.showToast("服务单价不能高于2000", context);
                } else if (startOffLine * priceOffLine > 2000) {
                    Utils.showToast("服务总价不能高于2000", context);
                } else {
                    addServiceData();
				}
				break;
		}
	}

	//0x00 表示小时 0x01表示分钟 0x02天 0x03次;
	private void initBackground(int flag) {
		if (flag == 0) {
			Unit_sign = "0";
			info = tv_hour.getText().toString();
			iv_minute.setSelected(false);
			iv_hour.setSelected(true);
			iv_day.setSelected(false);
			iv_time.setSelected(false);
			tv_service_setting_unit.setText("元/" + info);
			tv_service_setting_min_time_unti.setText("小时(" + MoneyCalculate.multiply(startOffLine, priceOffLine) + "元)");
		} else if (1 == flag) {
			Unit_sign = "1";
			info = tv_minute.getText().toString();
			iv_minute.setSelected(true);
			iv_hour.setSelected(false);
			iv_day.setSelected(false);
			iv_time.setSelected(false);
			tv_service_setting_unit.setText("元/" + info);
			tv_service_setting_min_time_unti.setText("分钟(" + MoneyCalculate.multiply(startOffLine, priceOffLine) + "元)");
		} else if (2 == flag) {
			Unit_sign = "2";
			info = tv_day.getText().toString();
			iv_minute.setSelected(false);
			iv_hour.setSelected(false);
			iv_day.setSelected(true);
			iv_time.setSelected(false);
			tv_service_setting_unit.setText("元/" + info);
			tv_service_setting_min_time_unti.setText("天(" + MoneyCalculate.multiply(startOffLine, priceOffLine) + "元)");
		} else if (3 == flag) {
			Unit_sign = "3";
			info = tv_time.getText().toString();
			iv_minute.setSelected(false);
			iv_hour.setSelected(false);
			iv_day.setSelected(false);
			iv_time.setSelected(true);
			tv_service_setting_unit.setText("元/" + info);
			tv_service_setting_min_time_unti.setText("次(" + MoneyCalculate.multiply(startOffLine, priceOffLine) + "元)");
		}
	}

	/**
	 * Online services send the edited values under the speech keys and offline ones under the
	 * offline keys; any other onlineSign sends neither pair. finish() takes this step off the back
	 * stack.
	 */
	private void addServiceData() {
		Intent intent = new Intent(context, NewAddServiceTwoActivity.class);
		intent.putExtra("Sid", sid);
		intent.putExtra("Uid", uid);
		intent.putExtra("Pid", category_parent_id);
		intent.putExtra("ClassifyName", service_category_name);
		intent.putExtra("onlineSign", onlineSign);
        intent.putExtra("Unit_sign",Unit_sign) ;
        if (1 == onlineSign) {//如果是线上
            price_speech = priceOffLine ;
			start_speech = startOffLine ;
            intent.putExtra("price_speech", price_speech);
			intent.putExtra("start_speech", start_speech);
        } else if (onlineSign == 0) {
            intent.putExtra("priceOffLine",priceOffLine);
			intent.putExtra("startOffLine",startOffLine);
        }
		startActivity(intent);
		finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 3:
				// Handles request code 3 only; the list is refilled in place so the adapter, which
				// holds the same list, shows the new days.
				if (Activity.RESULT_OK == resultCode && data != null && data.getSerializableExtra("TimeSettingActivity_selectedWeekList") != null) {
					List<ServiceWorks> ll = (List<ServiceWorks>) data.getSerializableExtra("TimeSettingActivity_selectedWeekList");
					weekList.clear();
					weekList.addAll(ll);
					timeSettingAdapter.notifyDataSetChanged();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Drops the detail entry from the shared Session when this screen goes away.
		Session.getSession().remove("servicedetail_key");
		if (niftydialogbuilder != null) {
			niftydialogbuilder.dismiss();
		}
		if (receiveBroadCast != null) {
			// Pairs with the registerReceiver call in onCreate.
			unregisterReceiver(receiveBroadCast);
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each finger-down first goes to Utils.hideInput with the focused view and is then
		// dispatched as usual, so touches still reach the views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideInput(getCurrentFocus(), ev, context);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void run() {
		// Runs from view.post in initView, once the progress bar is in the view tree.
		npb_progress.setProgressAndIndex(83);
	}

	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is registered, so any matching broadcast closes the screen.
			if (intent.getAction().equals("service_add_action")) {
				finish();
			}
		}
	}

}
