/*
 * A screen that sets one opening and closing time shared by a list of weekdays and chooses which
 * days apply. Four cyclic wheels pick the start hour and minute and the end hour and minute. When
 * any wheel stops scrolling, updata builds "HH:mm" strings, writes them to every ServiceWorks
 * entry, and refreshes the labels and the day list. Tapping a day row toggles its selected flag.
 * Back, from the title bar or the hardware key, returns the edited list as RESULT_OK, but only
 * when at least one day is selected. initView must run before initData, because initData sets
 * adapters and current items on the wheels that initView finds.
 */
package cn.elvivan.businesstime.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.StoreTimeSettingAdapter;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.common.widgets.wheel.OnWheelChangedListener;
import cn.elvivan.businesstime.common.widgets.wheel.OnWheelScrollListener;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 店铺营业时间设置界面
 */
public class StoreTimeSettingActivity extends BaseFragmentActivity implements
		OnClickListener {
	// 标题栏
	private CommonTitleBar ctbservice_addservice_setting_appraise_lable_commonTitleBar;
	// 开始时间滚选器
	private WheelView wv_am_time;
	// 开始分钟滚选器
	private WheelView wv_am_minute;
	// 结束小时滚选
	private WheelView wv_pm_time;
	// 结束分钟滚选
	private WheelView wv_pm_minute;
	// 一周选择
	private ExpandListView gv_week;
	// 小时
	private List<String> timeList;
	// 分钟
	private List<String> minuteList;
	// 默认开始时间
	private String starttime = "08:00";
	// 默认结束时间
	private String endtime = "20:00";

	/**
	 * Stays null until initData creates it, which is why updata checks it before refreshing.
	 */
	private StoreTimeSettingAdapter adapter;

	// weekList对象
	private List<ServiceWorks> weekList;
	// 开始时间栏
	private TextView tv_start_time;
	// 结束时间栏
	private TextView tv_end_time;
	// 小时适配器
	private TextAdapter adp1;
	// 分钟适配器
	private TextAdapter adp2;
	// 小时适配器
	private TextAdapter adp3;
	// 分钟适配器
	private TextAdapter adp4;

	// 滚轮控件显示个数
	private final int DEF_VISIBLE_ITEMS = 5;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_service_add_storetime_setting);
		// The incoming list is edited in place and returned. If the extra is absent this is null,
		// and initData builds a default week.
		weekList = (List<ServiceWorks>) getIntent().getExtras().getSerializable(
				"weekList");
		initView();
		initData();
	}

	private void initView() {
		ctbservice_addservice_setting_appraise_lable_commonTitleBar = (CommonTitleBar) findViewById(R.id.ctbservice_addservice_setting_appraise_lable_commonTitleBar);
		// 滚选设置
		wv_am_time = (WheelView) findViewById(R.id.wv_am_time);
		// Each wheel shows five rows at a time.
		wv_am_time.setVisibleItems(DEF_VISIBLE_ITEMS);
		wv_am_minute = (WheelView) findViewById(R.id.wv_am_minute);
		wv_am_minute.setVisibleItems(DEF_VISIBLE_ITEMS);
		wv_pm_time = (WheelView) findViewById(R.id.wv_pm_time);
		wv_pm_time.setVisibleItems(DEF_VISIBLE_ITEMS);
		wv_pm_minute = (WheelView) findViewById(R.id.wv_pm_minute);
		wv_pm_minute.setVisibleItems(DEF_VISIBLE_ITEMS);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		// 滚选设置
		wv_am_time.addScrollingListener(scrolledListener);
		wv_am_time.setCyclic(true);
		wv_am_time.setInterpolator(new AnticipateOvershootInterpolator());
		wv_am_minute.addScrollingListener(scrolledListener);
		wv_am_minute.setCyclic(true);
		wv_am_minute.setInterpolator(new AnticipateOvershootInterpolator());
		wv_pm_time.addScrollingListener(scrolledListener);
		wv_pm_time.setCyclic(true);
		wv_pm_time.setInterpolator(new AnticipateOvershootInterpolator());
		wv_pm_minute.addScrollingListener(scrolledListener);
		wv_pm_minute.setCyclic(true);
		wv_pm_minute.setInterpolator(new AnticipateOvershootInterpolator());

		gv_week = (ExpandListView) findViewById(R.id.gv_week);
		ctbservice_addservice_setting_appraise_lable_commonTitleBar
				.setOnBackClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						backAndSetTime();
					}
				});
	}

	/**
	 * Counts the selected days. With none selected only a toast is shown, and the screen stays
	 * open.
	 */
	private void backAndSetTime() {
		// Counts the selected days; for example, two selected days give 2, and the list is
		// returned.
		int flag = 0;
		for (ServiceWorks wt : weekList) {
			if (wt.getSelected()) {
				flag++;
			}
		}
		// 返回值
		if (flag < 1) {
			Utils.showToast("请选择服务时间", this);
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The cast needs a serializable List implementation, such as the ArrayList that initData
		// builds.
		bundle.putSerializable("weekList", (Serializable) weekList);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	};

	// 动态设置时间
	private void setTime() {
		// For example, this gives "开始时间：08:00".
		tv_start_time.setText(String.format("开始时间：%s", starttime));
		tv_end_time.setText(String.format("结束时间：%s", endtime));
	}

	// 数据初始化
	public void initData() {
		timeList = new ArrayList<String>();
		minuteList = new ArrayList<String>();
		// Builds entries "00" to "23" and "00" to "59". Because each list starts at 0, a wheel
		// position equals the hour or minute it shows.
		for (int i = 0; i < 24; i++) {
			timeList.add(String.format("%02d", i));
		}
		for (int i = 0; i < 60; i++) {
			minuteList.add(String.format("%02d", i));
		}
		// The default week has seven days, all selected, each from 08:00 to 20:00.
		if (weekList == null) {
			weekList = new ArrayList<ServiceWorks>();
			ServiceWorks ServiceWorks = new ServiceWorks("周一", starttime,
					endtime, true);
			weekList.add(ServiceWorks);
			ServiceWorks = new ServiceWorks("周二", starttime,
					endtime, true);
			weekList.add(ServiceWorks);
			ServiceWorks = new ServiceWorks("周三", starttime,
					endtime, true);
			weekList.add(ServiceWorks);
			ServiceWorks = new ServiceWorks("周四", starttime,
					endtime, true);
			weekList.add(ServiceWorks);
			ServiceWorks = new ServiceWorks("周五", starttime,
					endtime, true);
			weekList.add(ServiceWorks);
			ServiceWorks = new ServiceWorks("周六", starttime,
					endtime, true);
			weekList.add(ServiceWorks);
			ServiceWorks = new ServiceWorks("周日", starttime,
					endtime, true);
			weekList.add(ServiceWorks);

		} else {
			// The wheels start from the first day's times. When a wheel first stops scrolling,
			// every other day is overwritten with the wheels' times.
			starttime = weekList.get(0).getStart_Time();
			endtime = weekList.get(0).getEnd_Time();
		}
		setTime();
		// Expects two-digit "HH:mm" values. For example, "08:30" splits to ["08","30"], giving
		// hour index 8 and minute index 30. A value like "8:30" matches nothing, and getIndex
		// returns the list size.
		String[] startArray = starttime.split(":");
		String[] endArray = endtime.split(":");
		int atime = getIndex(timeList, startArray[0]);
		int aminute = getIndex(minuteList, startArray[1]);
		int ptime = getIndex(timeList, endArray[0]);
		int pminute = getIndex(minuteList, endArray[1]);

		// Each wheel gets its own adapter, though two pairs share the same data list.
		adp1 = new TextAdapter(this, timeList);
		adp2 = new TextAdapter(this, minuteList);
		adp3 = new TextAdapter(this, timeList);
		adp4 = new TextAdapter(this, minuteList);

		wv_am_time.setViewAdapter(adp1);
		wv_am_minute.setViewAdapter(adp2);
		wv_pm_time.setViewAdapter(adp3);
		wv_pm_minute.setViewAdapter(adp4);
		wv_am_time.setCurrentItem(atime);
		wv_am_minute.setCurrentItem(aminute);
		wv_pm_time.setCurrentItem(ptime);
		wv_pm_minute.setCurrentItem(pminute);
		// Each change sets the wheel's own adapter on it again.
		wv_am_time
				.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel,
							int oldValue, int newValue) {
						wv_am_time.setViewAdapter(adp1);
					}
				});
		wv_am_minute
				.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel,
							int oldValue, int newValue) {
						wv_am_minute.setViewAdapter(adp2);
					}
				});
		wv_pm_time
				.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel,
							int oldValue, int newValue) {
						wv_pm_time.setViewAdapter(adp3);
					}
				});
		wv_pm_minute
				.addChangingListener(new OnWheelChangedListener() {

					@Override
					public void onChanged(WheelView wheel,
							int oldValue, int newValue) {
						wv_pm_minute.setViewAdapter(adp4);
					}
				});
		adapter = new StoreTimeSettingAdapter(weekList,
				StoreTimeSettingActivity.this);
		gv_week.setAdapter(adapter);

		gv_week.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the selected flag changes; the day's times stay as they are.
				ServiceWorks w = weekList.get(position);
				w.setSelected(!w.getSelected());
				adapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * 滚轮设置改变效果
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {

		}

		// The times update only when scrolling ends, not on every step of the wheel.
		public void onScrollingFinished(WheelView wheel) {
			updata();

		}
	};

	/**
	 * 更新Week时间
	 */
	private void updata() {
		// For example, wheels at 9, 30, 18 and 0 give "09:30" and "18:00".
		starttime = timeList.get(wv_am_time.getCurrentItem()) + ":"
				+ minuteList.get(wv_am_minute.getCurrentItem());

		endtime = timeList.get(wv_pm_time.getCurrentItem()) + ":"
				+ minuteList.get(wv_pm_minute.getCurrentItem());

		// Every day gets these times, selected or not.
		for (ServiceWorks w : weekList) {
			w.setStart_Time(starttime);
			w.setEnd_Time(endtime);
		}
		setTime();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 获取index
	 * 
	 * @param list
	 * @param t
	 */
	public int getIndex(List<String> list, String t) {
		// A linear search that returns the index of the first equal string, or list.size() when
		// there is none.
		int i = 0;
		while (i < list.size()) {
			if (list.get(i).equals(t)) {
				break;
			} else {
				i++;
			}
		}
		return i;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_store_time:
			// Counts the selected days. With none selected it shows a toast; otherwise nothing
			// happens.
			int flag = 0;
			for (ServiceWorks wt : weekList) {
				if (wt.getSelected()) {
					flag++;
				}
			}
			if (flag < 1) {
				Utils.showToast("请先选择日期", this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handling only ACTION_DOWN and returning true keeps the default back action from closing
		// the screen, so backAndSetTime decides whether it closes.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			backAndSetTime();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
