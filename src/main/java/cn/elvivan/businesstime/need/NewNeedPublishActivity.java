/*
 * Lets a logged-in merchant fill in a need and hands it to the order payment screen: title,
 * description, start time, sign-up cutoff, pricing unit and amount, per-person price, head count
 * and address. onCreate registers a local broadcast receiver that closes the screen after payment,
 * then wires the views. When the launching intent carries "NeedId", the fields are prefilled from
 * a QueryAllNeed for republishing. A popup of three cyclic wheels picks the start date, hour and
 * minute, and the hour and minute lists are rebuilt when the date or hour changes. PriceWatcher
 * keeps totalPrice and the split price display in step with unit price and head count, and
 * verifyData checks every field before packaging a PublishNeedThread.
 */
package cn.elvivan.businesstime.need;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.activity.CommonSelectAddressFromMapActivity;
import cn.elvivan.businesstime.common.api.need.PublishNeedThread;
import cn.elvivan.businesstime.common.bean.QueryAllNeed;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.MoneyCalculate;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.StringUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonLoginTip;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.common.widgets.wheel.OnWheelChangedListener;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 商户发布需求
 * 
 */
@SuppressLint("SimpleDateFormat")
public class NewNeedPublishActivity extends BaseFragmentActivity implements
		OnClickListener {
	private CommonTitleBar newNeedTitle;// 自定义标题
	private RelativeLayout ll_need_start_time, rl_edit_address;// 开始时间、编辑地址 
	private EditText etNeedName, needDescription, needPersonAmount,
			needTimeAmount, et_place_detail;// 需求名称、需求描述、需求人数、需求时间、需求地址 
	private ImageButton ib_need_quantity_add, ib_need_quantity_reduce;// 需求数量递增、递减 
	private TextView needLocation, needDateAndTime, tv_need_wait_time;// 需求地点、需求时间、 
	private EditText et_need_person_unit_price;// 单位价格
	private ImageView addressLocation;// 地址
	private Button needPublish;// 发布
	private TextView tv_need_time_type, needPriceHigh, needPriceLow;
	private LinearLayout ll_need_time_type_minute, ll_need_time_type_hour,ll_need_time_type_day,ll_need_time_type_times;
	private ImageView iv_minute, iv_hour,iv_day,iv_times;
	private SeekBar sb_time;
	private ScrollView needDetails;
	private PopupWindow popupWindow;// 弹出式窗口
	private LinearLayout popupWindowLinearLayout;
	private WheelView wv_date, wv_date2, wv_date3;
	private Button btnSure;

	/**
	 * Wheel item texts: dataList holds the date labels, dataList2 the two-digit hours and
	 * dataList3 the two-digit minutes; each is read by the matching wheel's current index.
	 */
	private CopyOnWriteArrayList<String> dataList, dataList2, dataList3;// 时间
	/**
	 * Plain "yyyy-MM-dd" dates parallel to dataList, so the same wheel index gives both the label
	 * and the real date.
	 */
	private CopyOnWriteArrayList<String> dataRealList;// 日期
	private List<String> timeUnitList;
	/**
	 * timeStrat is the chosen start in "yyyy-MM-dd HH:mm" form; today is today's "yyyy-MM-dd"
	 * string, compared against dataRealList to decide whether past hours and minutes must be
	 * hidden.
	 */
	private String timeStrat, today;
	/**
	 * Read from R.array.needUnitType; only its element at index 2 is used, as the starting
	 * unitType.
	 */
	private int unitTypeArray[];
	private Context mContext;
	private NiftyDialogBuilder niftydialogbuilder;// 弹窗

	/**
	 * Set in onCreate to the latest created instance, so other code can reach this screen
	 * statically.
	 */
	public static NewNeedPublishActivity instance;

	/**
	 * Seek bar progress plus 20; verifyData subtracts it from timeStrat to get the sign-up cutoff.
	 * The start value of 60 matches the seek bar's initial progress of 40.
	 */
	private int waittime = 60;
	/**
	 * Head count kept in range 1..99 by the plus/minus buttons and by PriceWatcher.
	 */
	private int needQuantity = 1;// 参与者数量
	/**
	 * Pricing unit code: 0 hour, 1 day, 2 minute, 4 times, as set by unitSelected; it also indexes
	 * timeUnitList.
	 */
	private int unitType = 2;// 单位类型
	/**
	 * Last total accepted by PriceWatcher, or taken from the republished need; verifyData requires
	 * it to be above 0 and within the price limit.
	 */
	private Double totalPrice;
	// 可获取的地址信息
	private String longitude = "";
	private String latitude = "";
	/**
	 * Granularity that the wait-time seek bar snaps to.
	 */
	private final int STEP = 5;

	/**
	 * Holds the two halves of a stored place string split on "&": the picked address and the
	 * detail text.
	 */
	private String[] needPlaceArray = new String[2];
	private QueryAllNeed queryAllNeed;
	private LinearLayout ll_need_pub_sure;
	private CommonLoginTip lognTip;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = false;// 是否退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(MyApplication.getInstance().islogin()){
				tipSubmint();
				isExit = true;
			}else{
				isExit = super.onKeyDown(keyCode, event);
			}
		}else{
			isExit = super.onKeyDown(keyCode, event);
		}
		return isExit;
	}

	@Override
	protected void onResume() {
		// Runs on each resume, so a user who logs in on another screen sees the form on return
		// instead of the login tip.
		super.onResume();
		if(MyApplication.getInstance().islogin()){
			lognTip.setVisibility(View.GONE);
			needDetails.setVisibility(View.VISIBLE);
			ll_need_pub_sure.setVisibility(View.VISIBLE);
		}else{
			lognTip.setVisibility(View.VISIBLE);
			needDetails.setVisibility(View.GONE);
			ll_need_pub_sure.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_need_pub);
		instance = this;
		mContext = this;
		registerBroadcast();
		initViewAndData();
	}

	private LocalBroadcastManager localBroadcastManager;
	private IntentFilter filter;
	private BroadcastReceiver mReceiver;

	/**
	 * Listens for "PAY_NEED_RESULT_RECEIVER2" through LocalBroadcastManager and closes this screen
	 * when it arrives; onDestroy unregisters the receiver.
	 */
	private void registerBroadcast() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		filter = new IntentFilter();
		filter.addAction("PAY_NEED_RESULT_RECEIVER2");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction() == "PAY_NEED_RESULT_RECEIVER2") {
					finish();
				}
			}
		};
		localBroadcastManager.registerReceiver(mReceiver, filter);
	}

	private void initViewAndData() {

		// The popup views are built first because they come from a separately inflated layout and
		// do not depend on the main views found below.
		initPopupWindow();
		ll_need_pub_sure = (LinearLayout) findViewById(R.id.ll_need_pub_sure);
		ll_need_start_time = (RelativeLayout) findViewById(R.id.ll_need_start_time);
		ll_need_time_type_minute = (LinearLayout) findViewById(R.id.ll_need_time_type_minute);
		ll_need_time_type_hour = (LinearLayout) findViewById(R.id.ll_need_time_type_hour);
		ll_need_time_type_day = (LinearLayout) findViewById(R.id.ll_need_time_type_day);
		ll_need_time_type_times = (LinearLayout) findViewById(R.id.ll_need_time_type_times);

		iv_minute = (ImageView) findViewById(R.id.iv_need_pub_minute);
		iv_hour = (ImageView) findViewById(R.id.iv_need_pub_hour);
		iv_day = (ImageView) findViewById(R.id.iv_need_pub_day);
		iv_times = (ImageView) findViewById(R.id.iv_need_pub_times);


		sb_time = (SeekBar) findViewById(R.id.sb_time);

		rl_edit_address = (RelativeLayout) findViewById(R.id.rl_edit_address);

		tv_need_wait_time = (TextView) findViewById(R.id.tv_need_wait_time);
		ib_need_quantity_add = (ImageButton) findViewById(R.id.ib_need_quantity_add);
		ib_need_quantity_reduce = (ImageButton) findViewById(R.id.ib_need_quantity_reduce);
		et_need_person_unit_price = (EditText) findViewById(R.id.et_need_person_unit_price);
		// Starts at 1.00 per person with a time amount of 1 and a total of 1.0, which keeps the
		// first total consistent before any PriceWatcher run.
		et_need_person_unit_price.setText("1.00");

		iv_minute.setSelected(true);

		newNeedTitle = (CommonTitleBar) findViewById(R.id.new_need_title);
		etNeedName = (EditText) findViewById(R.id.et_need_name);
		tv_need_time_type = (TextView) findViewById(R.id.tv_need_time_type);
		needDescription = (EditText) findViewById(R.id.et_need_description);
		needDateAndTime = (TextView) findViewById(R.id.need_date_and_time);
		needDateAndTime.setHintTextColor(getResources().getColor(
				R.color.textHintGray));
		needTimeAmount = (EditText) findViewById(R.id.need_time_amount);
		et_place_detail = (EditText) findViewById(R.id.et_place_detail);
		needTimeAmount.setText("1");
		totalPrice = 1.0;
		needPersonAmount = (EditText) findViewById(R.id.need_person_amount);

		needLocation = (TextView) findViewById(R.id.es_token);
		addressLocation = (ImageView) findViewById(R.id.iv_address_location);
		needPublish = (Button) findViewById(R.id.needPublish);
		needPriceHigh = (TextView) findViewById(R.id.tv_need_price_high);
		needPriceLow = (TextView) findViewById(R.id.tv_need_price_low);
		needDetails = (ScrollView) findViewById(R.id.ll_need_pub_details);
		lognTip = (CommonLoginTip) findViewById(R.id.login_tip);
		etNeedName.setVisibility(View.VISIBLE);

		// An empty default leaves the coordinates as empty strings when no location has been
		// stored.
		latitude = PreferencesUtils
				.getString(mContext, "CURRENT_LATITUDE", "");
		longitude = PreferencesUtils.getString(mContext, "CURRENT_LONGITUDE",
				"");
		needLocation.setText(PreferencesUtils.getString(mContext,
				"CURRENT_ADDRESS", ""));
		tv_need_wait_time.setText(StringUtil.markStringColorWithOutPrefix(String
				.format(getResources().getString(
						R.string.info_wait_s), 30)));
		newNeedTitle.setOnBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.getInstance().islogin()){
					tipSubmint();
				}else{
					finish();
				}
			}
		});
		// Set before the listener is attached, so it does not fire; waittime keeps its initial 60,
		// which equals 40 + 20.
		sb_time.setProgress(40);
		sb_time.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int seekProgress,
										  boolean fromUser) {
				// Snaps progress to a multiple of STEP. The threshold is half of the upper
				// multiple, not the midpoint: 37 gives base 35 and upper 40, and 37 > 20 snaps to
				// 40; 2 gives base 0 and upper 5, and 2 <= 2 snaps to 0. setProgress re-enters
				// this method, but an exact multiple fails progress > baseProgress, so the
				// recursion ends.
				int progress = seekBar.getProgress();
				int baseProgress = 0;
				int temp = 0;
				temp = (progress / STEP);
				baseProgress = temp * STEP;
				int preStepProgress = (temp + 1) * STEP;

				if (progress > baseProgress && progress <= preStepProgress) {
					if (progress > preStepProgress / 2) {
						seekBar.setProgress(preStepProgress);
					} else {
						seekBar.setProgress(baseProgress);
					}
				}
				// Reads the snapped value back from the bar, so progress 40 gives a 60 shown and
				// used by verifyData.
				waittime = sb_time.getProgress() + 20;
				tv_need_wait_time
						.setText(StringUtil.markStringColorWithOutPrefix(String
								.format(getResources().getString(
										R.string.info_wait_s), waittime)));
			}

		});
		tv_need_wait_time.setText(StringUtil.markStringColorWithOutPrefix(String.format(getResources().getString(R.string.info_wait_s), waittime)));
		// The unit price and head count fields share the recomputation; the time amount has no
		// watcher, so editing it alone does not refresh the total.
		et_need_person_unit_price.addTextChangedListener(new PriceWatcher());
		needPersonAmount.addTextChangedListener(new PriceWatcher());

		needPublish.setOnClickListener(this);
		ll_need_start_time.setOnClickListener(this);
		ll_need_time_type_minute.setOnClickListener(this);
		ll_need_time_type_hour.setOnClickListener(this);
		ll_need_time_type_day.setOnClickListener(this);
		ll_need_time_type_times.setOnClickListener(this);
		ib_need_quantity_add.setOnClickListener(this);
		ib_need_quantity_reduce.setOnClickListener(this);
		rl_edit_address.setOnClickListener(this);

		timeUnitList = Arrays.asList(mContext.getResources().getStringArray(
				R.array.needPubUnit));

		unitTypeArray = mContext.getResources().getIntArray(
				R.array.needUnitType);

		// Replaces the default index 2 with whatever integer needUnitType holds at that position,
		// and that value then indexes timeUnitList.
		unitType = unitTypeArray[unitType];

		tv_need_time_type.setText(timeUnitList.get(unitType));
	
		rePublishInitData();
	}
	/**
	 * Prefills the form only when the extras contain "NeedId"; the data itself is read from the
	 * "Need_detail" serializable, which must then be present.
	 */
	private void rePublishInitData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("NeedId")){
			queryAllNeed = (QueryAllNeed) bundle.getSerializable("Need_detail");
			// 需求标题
			etNeedName.setText(queryAllNeed.getNeed_name());
			// 需求介绍
			needDescription.setText(queryAllNeed.getNeed_des());
			newNeedTitle.setTitleText("重新发布");
			// 服务价格单位
			unitType = queryAllNeed.getNeedType();
			// Sets timeStrat along with the displayed text, so verifyData has a start time even if
			// the picker is never opened.
			timeStrat = queryAllNeed.getNeed_time();
			// 开始时间
			needDateAndTime.setText(DateHelper.formatDateToStr(DateHelper.stringToDate(queryAllNeed.getNeed_time(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd E HH:mm"));
			// 游客报名截止时间
			try {
				// Maps the stored stop time back to bar progress by subtracting the 20 offset; the
				// change listener then snaps it and updates waittime. A stop time of 60 gives
				// progress 40 and waittime 60.
				sb_time.setProgress(Integer.parseInt(queryAllNeed.getStopTime()) - 20);
				tv_need_wait_time.setText(StringUtil.markStringColorWithOutPrefix(String
						.format(getResources().getString(
								R.string.info_wait_s), queryAllNeed.getStopTime())));
			} catch (Exception e) {
				// If the stop time is not an integer, progress 10 yields a waittime of 10 + 20 =
				// 30 through the listener, matching the 30 shown.
				sb_time.setProgress(10);
				tv_need_wait_time.setText(StringUtil.markStringColorWithOutPrefix(String
						.format(getResources().getString(
								R.string.info_wait_s), 30)));
			}
			// 单位价格
			et_need_person_unit_price.setText(String.valueOf(queryAllNeed.getPrice_person()));
			// 时间数量
			needTimeAmount.setText(String.valueOf(queryAllNeed.getValidDays()));
			// 需求人数
			needPersonAmount.setText(String.valueOf(queryAllNeed.getQuantity()));
			// 地址
			
			if(Utils.isBlank(queryAllNeed.getPlace()) || !queryAllNeed.getPlace().contains("&")){
				et_place_detail.setText("");
				needLocation.setText(queryAllNeed.getPlace());//地址
			}else{
				// The place uses the "address&detail" form that verifyData writes. A string like
				// "A&" splits to one element, so the detail is cleared.
				needPlaceArray = queryAllNeed.getPlace().split("&");
				if(needPlaceArray.length == 1){
					needLocation.setText(needPlaceArray[0]);//地址
					et_place_detail.setText("");
				}else if(needPlaceArray.length == 2){
					et_place_detail.setText(needPlaceArray[1]);
					needLocation.setText(needPlaceArray[0]);//地址
				}
			}
			// 总金额
			totalPrice = queryAllNeed.getTotalPrice();
			// "#,##0.00" formats 1234.5 as "1,234.50", which the split on "." divides into "1,234"
			// for the large text and "50" for the small text.
			DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
			String[] prices = String.valueOf(decimalFormat.format(totalPrice)).split("\\.");
			needPriceHigh.setText(prices[0]);
			needPriceLow.setText(prices[1].length() == 2 ? prices[1] : prices[1] + "0");
			
			newNeedTitle.setRightButtonText("首页");
			
			// String.valueOf turns the need's coordinates into the same string form the publish
			// thread receives.
			latitude = String.valueOf(queryAllNeed.getLatitude());
			longitude = String.valueOf(queryAllNeed.getLongitude());
			
			//选择类型
			iv_day.setSelected(unitType == 1);
			iv_hour.setSelected(unitType == 0);
			iv_minute.setSelected(unitType == 2);
			iv_times.setSelected(unitType == 4);
			tv_need_time_type.setText(timeUnitList.get(unitType));

			//标题右键事件
			newNeedTitle.setOnRightTextClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ExitUtil.getInstance().gotoHome();
				}
			});
		}
	}
	/**
	 * 初始化窗口
	 */
	@SuppressLint({ "SimpleDateFormat", "ClickableViewAccessibility" })
	private void initPopupWindow() {
		// The layout is inflated once and reused; the wheels and lists below are rebuilt on each
		// call.
		if (popupWindowLinearLayout == null) {
			popupWindowLinearLayout = (LinearLayout) LayoutInflater
					.from(this)
					.inflate(R.layout.fragment_need_pub_date, null);
		}
		wv_date = (WheelView) popupWindowLinearLayout
				.findViewById(R.id.wv_1);
		wv_date.setCyclic(true);
		wv_date2 = (WheelView) popupWindowLinearLayout
				.findViewById(R.id.wv_2);
		wv_date2.setCyclic(true);
		wv_date3 = (WheelView) popupWindowLinearLayout
				.findViewById(R.id.wv_3);
		wv_date3.setCyclic(true);
		btnSure = (Button) popupWindowLinearLayout
				.findViewById(R.id.btn_calendar_sure);
		btnSure.setOnClickListener(this);
		ImageView iv_close_popowindow = (ImageView) popupWindowLinearLayout
				.findViewById(R.id.iv_close_popowindow);
		iv_close_popowindow.setOnClickListener(this);

		// Builds 90 consecutive dates from today. Index 0 to 2 get the today, tomorrow and
		// day-after labels plus the weekday, and later days show the date and weekday.
		dataRealList = new CopyOnWriteArrayList<String>();
		dataList = new CopyOnWriteArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINESE);
		today = sdf.format(new Date());
		for (int i = 0; i < 90; i++) {
			String realDate = DateHelper.getSomedayByDate(today,
					"yyyy-MM-dd", 0, 0, i, 0, 0, 0);
			dataRealList.add(realDate);
			switch (i) {
				case 0:
					dataList.add("今天" + "  "
							+ DateHelper.getDateToWeekString(realDate));
					break;
				case 1:
					dataList.add("明天" + "  "
							+ DateHelper.getDateToWeekString(realDate));
					break;
				case 2:
					dataList.add("后天" + "  "
							+ DateHelper.getDateToWeekString(realDate));
					break;
				default:
					dataList.add(realDate + " "
							+ DateHelper.getDateToWeekString(realDate));
					break;
			}
		}
		wv_date.setViewAdapter(new TextAdapter(this, dataList));
		wv_date.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A new date can switch between the restricted today lists and the full lists, so
				// hours are rebuilt first and then minutes, which read dataList2.
				initHour();
				initMinute();
			}
		});

		// Fills the hour and minute wheels for the initially selected date.
		initHour();
		initMinute();
	}

	/**
	 * 初始化小时
	 */
	private void initHour() {
		// For today the hours run from the current hour to 23 and the first is selected; at 14:37
		// the list is 14..23. Other days list 00..23 and preselect index 9, which is "09".
		dataList2 = new CopyOnWriteArrayList<String>();
		if (dataRealList.get(wv_date.getCurrentItem()).equals(today)) {
			int start = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			for (; start <= 23; start++) {
				dataList2.add(String.format("%02d", start));
			}
			wv_date2.setViewAdapter(new TextAdapter(this, dataList2));
			wv_date2.setCurrentItem(0, false);

		} else {
			for (int i = 0; i <= 23; i++) {
				dataList2.add(String.format("%02d", i));
			}
			wv_date2.setViewAdapter(new TextAdapter(this, dataList2));
			wv_date2.setCurrentItem(9, false);
		}

		// Each call adds one more listener to wv_date2; any of them rebuilds only the minutes.
		wv_date2.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				initMinute();
			}
		});
	}

	/**
	 * 初始化分钟
	 */
	private void initMinute() {
		// For today and the current hour, minutes start at the current minute, so at 14:37 the
		// list is 37..59. Any other hour or day lists 00..59. The first item is always selected.
		dataList3 = new CopyOnWriteArrayList<String>();
		if (dataRealList.get(wv_date.getCurrentItem()).equals(today)) {
			Calendar cal = Calendar.getInstance();
			int start = cal.get(Calendar.MINUTE);
			int hour_now = cal.get(Calendar.HOUR_OF_DAY);
			// Parses the selected hour text back to a number to compare with the clock; this needs
			// dataList2 to be built already.
			String hour_check = dataList2.get(wv_date2.getCurrentItem());
			int currentHour = Integer.parseInt(hour_check);
			if (hour_now != currentHour) {
				start = 0;
			}
			for (; start <= 59; start++) {
				dataList3.add(String.format("%02d", start));
			}
			wv_date3.setViewAdapter(new TextAdapter(this, dataList3));
			wv_date3.setCurrentItem(0, false);

		} else {
			int start = 0;
			for (; start <= 59; start++) {
				dataList3.add(String.format("%02d", start));
			}
			wv_date3.setViewAdapter(new TextAdapter(this, dataList3));
			wv_date3.setCurrentItem(0, false);

		}
	}

	/**
	 * 显示时间选择
	 */
	private void showTimePickPopupWindow() {
		// The popup is created lazily and reconfigured on each show. It fills the screen, is
		// focusable and closes on an outside touch, and is anchored to the bottom of the form.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(this);
		}
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.alpha));
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setContentView(popupWindowLinearLayout);
		popupWindow.showAtLocation(needDetails, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 退出确认
	 */
	private void tipSubmint() {
		// One dialog builder is reused for repeated back presses.
		if (niftydialogbuilder == null) {
			niftydialogbuilder = NiftyDialogBuilder.getInstance(this);
		}
		niftydialogbuilder
				.withTitle(null)
				.withMessage(getResources().getString(R.string.info_task_exit))
				.withMessageColor(getResources().getColor(R.color.textGray))
				.withButton2Text(
						getResources().getString(R.string.info_cancel))
				.withButton1Text(
						getResources().getString(R.string.info_yes))
				.withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false);
		// Button 2, labelled with the cancel text, dismisses the dialog and finishes the screen;
		// button 1, labelled with the yes text, only closes the dialog and keeps the form open.
		niftydialogbuilder.setButton2Click(new OnClickListener() {

			@Override
			public void onClick(View v) {
				niftydialogbuilder.dismiss();
				NewNeedPublishActivity.this.finish();
			}
		});
		niftydialogbuilder.setButton1Click(new OnClickListener() {
			@Override
			public void onClick(View v) {
				niftydialogbuilder.cancel();

			}
		});
		niftydialogbuilder.show();
	}
	/**
	 * Recomputes the total as head count times unit price whenever either watched field changes.
	 */
	class PriceWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// The time amount must be non-empty for a total to be shown, but it is not part of the
			// product.
			String timeAmountStr = needTimeAmount.getText().toString();
			Utils.round2String(et_need_person_unit_price, s.toString());
			String unitPrice = et_need_person_unit_price.getText().toString();
			String personNum = needPersonAmount.getText().toString();
			DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
			// A lone "." cannot be parsed, so it falls to the else branch along with any empty
			// field, which shows zero and the currency text and leaves totalPrice unchanged.
			if (timeAmountStr.length() > 0 && unitPrice.length() > 0 && personNum.length() > 0 && !unitPrice.equals(".")) {
				double unitPriceDouble = Double.parseDouble(unitPrice);
				double personNumDouble = Double.parseDouble(personNum);
				Double.parseDouble(timeAmountStr);
				needQuantity = Integer.parseInt(personNum);
				// Setting the text to "99" re-enters this watcher, which then runs with 99
				// persons.
				if (needQuantity > 99) {
					Utils.showToast("最多99人", NewNeedPublishActivity.this);
					needPersonAmount.setText("99");
					needQuantity = 99;
					personNumDouble = 99;
				}
				double price = MoneyCalculate.multiply(personNumDouble,unitPriceDouble);
				// Above 2000 the unit price is reset to "0", which re-runs the watcher and sets
				// totalPrice to 0. For example, 99 persons at 25 gives 2475 and triggers the
				// reset.
				if (price > 2000) {
					Utils.showToast("总金额不能大于2000,请重置", NewNeedPublishActivity.this);
					et_need_person_unit_price.setText("0");
				} else {
					totalPrice = price;
					String[] prices = String.valueOf(decimalFormat.format(price)).split("\\.");
					needPriceHigh.setText(prices[0]);
					// DecimalFormat "0.00" already yields two fraction digits, so the padding
					// branch only applies to a shorter fraction.
					needPriceLow.setText(prices[1].length() == 2 ? prices[1] : prices[1] + "0");
				}

			} else {
				needPriceHigh.setText(mContext.getResources().getString(R.string.zero));
				needPriceLow.setText(mContext.getResources().getString(R.string.info_yuan));
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param view
	 */
	private void softInputMethodHide(View view) {
		// Hides the keyboard only when the input method reports itself active, so the picker popup
		// is not covered.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_need_start_time:
			// The keyboard is hidden before the popup is shown so it does not cover the wheels.
			softInputMethodHide(v);
			showTimePickPopupWindow();
			break;
		case R.id.needPublish:
			verifyData();
			break;
		case R.id.ib_need_quantity_add:
			// Increments first and then undoes at 100, so needQuantity stays at most 99 and the
			// text is left untouched on that path.
			needQuantity++;
			if (needQuantity > 99) {
				Utils.showToast("最多99人", NewNeedPublishActivity.this);
				needQuantity--;
			}else{
				needPersonAmount.setText(String.valueOf(needQuantity));
			}
			break;
		case R.id.ib_need_quantity_reduce:
			// At 1, the decrement is undone and "1" is written back; each setText re-runs
			// PriceWatcher through the head count field.
			needQuantity--;
			if(needQuantity < 1){
				needQuantity++;
				Utils.showToast("至少1人", NewNeedPublishActivity.this);
			}
			needPersonAmount.setText(String.valueOf(needQuantity));
			break;
		case R.id.ll_need_time_type_minute:
			// 切割时长
			unitSelected(2);
			break;
		case R.id.ll_need_time_type_hour:
			// 切割时长
			unitSelected(0);
			break;
		case R.id.ll_need_time_type_day:
			// 切割时长
			unitSelected(1);
			break;
		case R.id.ll_need_time_type_times:
			// 切割时长
			unitSelected(4);
			break;
		case R.id.btn_calendar_sure:
			popupWindow.dismiss();
			// Builds "yyyy-MM-dd HH:mm" from the three wheels. The picked date is dataRealList's
			// plain date, not the display label.
			timeStrat = dataRealList.get(wv_date.getCurrentItem()) + " "
					+ dataList2.get(wv_date2.getCurrentItem()) + ":"
					+ dataList3.get(wv_date3.getCurrentItem());
			needDateAndTime.setText(DateHelper.formatDateToStr(
                    DateHelper.stringToDate(timeStrat, "yyyy-MM-dd HH:mm"),"yyyy-MM-dd E HH:mm"));
			// timeEnd is now shifted back by 20 in the minute slot. The start is rejected unless
			// it is strictly later, so at 14:37:10 the bound is 14:17 and a start of 14:17 is
			// cleared.
			String timeEnd = DateHelper.getSomedayByDate(getTimeNow(), "yyyy-MM-dd HH:mm:ss", 0, 0, 0, 0, -20, 0);
			if (!compareTime(timeStrat,timeEnd)) {
				needDateAndTime.setText("");
				Utils.showToast("服务开始时间至少是当前时间前20分钟",
						this);
			}
			break;
		case R.id.iv_close_popowindow:
			popupWindow.dismiss();
			break;
		case R.id.rl_edit_address:
			// 拿到地址信息
			Intent addressIntent = new Intent(this, CommonSelectAddressFromMapActivity.class);
			addressIntent.putExtra("isNeedAddress", true);
			// Request code 1 is what onActivityResult matches to read the picked address.
			startActivityForResult(addressIntent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Position is the unit code (0 hour, 1 day, 2 minute, 4 times) and doubles as the index into
	 * timeUnitList, so that array needs at least five entries.
	 */
	private void unitSelected(int position) {
		unitType = position;
		iv_day.setSelected(position == 1);
		iv_hour.setSelected(position == 0);
		iv_minute.setSelected(position == 2);
		iv_times.setSelected(position == 4);

		tv_need_time_type.setText(timeUnitList.get(position));
	}

	/**
	 * Setting HOUR_OF_DAY to its own value leaves the time unchanged; the result is the present
	 * moment with seconds.
	 */
	public String getTimeNow() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINESE);//设置日期格式
		return df.format(calendar.getTime());
	}

	/* 判断两个日期的前后 */
	public static boolean compareTime(String date1, String date2) {
		// Parsing with "yyyy-MM-dd HH:mm" reads only the leading part of a string, so the seconds
		// in getTimeNow's output are ignored. The result is true only when date1 is strictly
		// later; equal times and parse failures give false.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			if (dt1.getTime() > dt2.getTime()) {
				return true;
			} else if (dt1.getTime() < dt2.getTime()) {
				return false;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 验证数据
	 */
	private void verifyData() {
		if (etNeedName.getText().toString().trim().length() == 0) {
			Utils.showToast(mContext.getResources().getString(
					R.string.info_input_task_title), mContext);
			return;
		}
		if (waittime < 20) {
			Utils.showToast("报名截止时间至少在服务开始前20分钟", mContext);
			return;
		} 
		if (Utils.verifyInputString(etNeedName.getText().toString(), 12)) {
			Utils.showToast(mContext.getResources().getString(
					R.string.info_length_lt_12), mContext);
			return;
		}
		if (Utils.verifyInputString(needDescription.getText().toString(), 300)) {
			Utils.showToast(mContext.getResources().getString(
					R.string.info_task_description_error), mContext);
			return;
		}
		// A non-empty start text guarantees timeStrat was set, because every path that fills the
		// text also assigns timeStrat; a rejected pick clears the text.
		if (needDateAndTime.getText().length() == 0) {
			Utils.showToast(mContext.getResources().getString(
					R.string.info_task_not_null), mContext);
			return;
		}
		if (needTimeAmount.getText().length() == 0) {
			Utils.showToast(mContext.getResources().getString(
					R.string.info_time_not_null), mContext);
			return;
		}
		if(Double.parseDouble(needTimeAmount.getText().toString()) <1){
			Utils.showToast("购买数量不能为0", mContext);
			return;
		}
		if (Utils.isBlank(et_need_person_unit_price.getText().toString()) || et_need_person_unit_price.getText().toString().equals(".")) {
			Utils.showToast(mContext.getResources().getString(
					R.string.info_unit_price_not_null), mContext);
			return;
		}
		if (Double.parseDouble(et_need_person_unit_price.getText().toString()) <1) {
			Utils.showToast("每人酬金不能小于1元", mContext);
			return;
		}
		if (Double.parseDouble(et_need_person_unit_price.getText().toString()) > AppUtils.getPriceLimit(getApplication())) {
			Utils.showToast("每人酬金不能大于2000元", mContext);
			return;
		}
		if (needPersonAmount.getText().length() == 0) {
			Utils.showToast(mContext.getResources().getString(
					R.string.info_person_not_null), mContext);
			return;
		}
		if (Double.parseDouble(needPersonAmount.getText().toString()) <= 0) {
			Utils.showToast(mContext.getResources().getString(
					R.string.info_person_not_higher), mContext);
			return;
		}

		if (Utils.isBlank(needLocation.getText().toString()+et_place_detail.getText().toString())) {
			Utils.showToast(mContext.getResources().getString(
					R.string.info_not_null_address), mContext);
			return;
		}
		// 报名截至时间是否合法
		String timeEnd = DateHelper.getSomedayByDate(timeStrat,
				"yyyy-MM-dd HH:mm", 0, 0, 0, 0, -waittime, 0);
		String timeNow = getTimeNow();
		if (compareTime(timeNow, timeEnd)) {
			Utils.showToast("报名截止时间必须大于当前时间",this);
			return;
		}
		if (Integer.parseInt(needPersonAmount.getText().toString()) > 5000) {
			Utils.showToast(mContext.getResources().getString(
					R.string.info_peresons), mContext);
			return;
		}

		// totalPrice is whatever PriceWatcher last accepted, so a reset to 0 after an over-limit
		// total is caught here.
		if (totalPrice <= 0) {
			Utils.showToast(mContext.getResources().getString(
					R.string.info_price_not_higher), mContext);
			return;
		}
		if (totalPrice > AppUtils.getPriceLimit(getApplication())) {
			Utils.showToast(mContext.getResources().getString(
					R.string.info_total_price_tip), mContext);
			return;
		}

		// The thread object is not started here; it is configured and passed as a serializable to
		// the payment screen.
		final PublishNeedThread publishNeedThread=new PublishNeedThread();

		publishNeedThread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
		publishNeedThread.setLongitude(longitude);
		publishNeedThread.setLatitude(latitude);
		// 需求标题
		publishNeedThread.setNeedTitle(etNeedName.getText().toString());
		// 需求人数
		publishNeedThread.setQuantity(Integer.parseInt(needPersonAmount
				.getText().toString()));
		// 需求介绍
		publishNeedThread.setNeed_Des(needDescription.getText().toString());
		// 服务价格单位
		publishNeedThread.setNeedType(unitType);
		// 开始时间
		publishNeedThread.setNeedTime(timeStrat);
		// 时间数量
		publishNeedThread.setNeedDays(Integer.parseInt(needTimeAmount
				.getText().toString()));
		// 地址
		publishNeedThread.setPlace(needLocation.getText().toString() + "&"+ et_place_detail.getText().toString());
		publishNeedThread.setUnitPrice(Double.parseDouble(
				et_need_person_unit_price.getText().toString()));
		// 总金额
		publishNeedThread.setTotalPrice(totalPrice);
		//报名截至时间
		publishNeedThread.setStopTime(waittime);
		// 酬金
		publishNeedThread.setUnitPrice(Double.parseDouble(
				et_need_person_unit_price.getText().toString()));
		// The payment screen receives the thread plus display strings; "payType" is passed as 9
		// unchanged.
		Intent intent = new Intent(mContext, ComfirmOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ComfirmOrderPayActivity_thread", publishNeedThread);
		bundle.putString("name", etNeedName.getText().toString());
		bundle.putString("phoneNumber", MyApplication.getInstance().getCurLoginUser().getMobilePhone());
		bundle.putString("address", needLocation.getText().toString() + "  "+ et_place_detail.getText().toString());
		bundle.putString("time", timeStrat);
		bundle.putString("subject", etNeedName.getText().toString());
		bundle.putDouble("money", totalPrice);
		bundle.putInt("payType", 9);
		bundle.putString("need_person_price", et_need_person_unit_price.getText().toString() + "元");
		bundle.putString("need_time_quantity", needTimeAmount.getText().toString() + timeUnitList.get(unitType));
		bundle.putString("need_quantity", needPersonAmount.getText().toString() + "人");
		intent.putExtras(bundle);
		mContext.startActivity(intent);

	}

	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Latitude and longitude fall back to 0.0 when the result omits them, and
			// setError(null, null) clears any error shown on the address field.
			if (resultCode == this.RESULT_OK && data != null) {
				Bundle bundle = data
						.getBundleExtra("CommonSelectAddressFromMapActivity_result");
				needLocation.setText(Utils.replaceNullToEmpty(bundle
						.getString("re_address")));// 详细地址
				latitude = String.valueOf(bundle.getDouble("re_latitude", 0.0));// 纬度
				longitude = String.valueOf(bundle.getDouble("re_longitude", 0.0));// 经度
				needLocation.setError(null, null);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, so no finish() call reaches a destroyed
		// activity.
		if(localBroadcastManager != null && mReceiver !=null){
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
}
