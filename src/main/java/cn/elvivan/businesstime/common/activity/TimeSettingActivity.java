/*
 * Lets the user pick one start time and one end time on two half-hour wheels and apply them to the
 * days chosen in a weekly grid, then returns the week to the caller. The week list comes from the
 * launching intent, or seven default days are built when none is passed. Tapping a grid cell flips
 * that day's selected flag. When either wheel stops scrolling, updata copies both wheel values
 * into every selected day and redraws the grid. The finish button returns the whole list as a
 * serializable result, but only if at least one day is selected.
 */
package cn.elvivan.businesstime.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.TimeSettingGridviewAdapter;
import cn.elvivan.businesstime.common.bean.ServiceWorks;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.wheel.OnWheelScrollListener;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.common.widgets.wheel.adapters.TextAdapter;
import cn.elvivan.businesstime.service.activity.NewAddServiceOneActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 时间设置
 */
public class TimeSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
	private boolean wheelScrolled = false;
	private WheelView wv_startTime;
	private WheelView wv_endTime;
	private ExpandGridView gv_week;
	private Button btn_settime;
	private TextView tv_result;

	private TimeSettingGridviewAdapter gridAdapter;
	private List<ServiceWorks> weekList;
	/**
	 * Holds 48 labels shared by both wheels, so a wheel's current item index maps straight to a
	 * time string in this list.
	 */
	private List<String> timeList;
	/**
	 * These defaults set the initial wheel positions and the hours of the default days; updata
	 * overwrites them from the wheels after each scroll.
	 */
	private String starttime = "08:00";
	private String endtime = "20:00";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_setting);

		// The list may be missing or empty; initData then replaces it with default days.
		weekList = (List<ServiceWorks>) getIntent().getExtras().getSerializable(
				"weekList");
		initView();
		initData();

	}

	private void initView() {
		wv_startTime = (WheelView) findViewById(R.id.wv_start_time);
		wv_endTime = (WheelView) findViewById(R.id.wv_end_time);

		// Both wheels share one listener, so stopping either wheel re-reads and reapplies both
		// values.
		wv_startTime.addScrollingListener(scrolledListener);
		// With cyclic scrolling, moving past the last label "23:30" wraps to "00:00".
		wv_startTime.setCyclic(true);
		wv_startTime.setInterpolator(new AnticipateOvershootInterpolator());

		wv_endTime.addScrollingListener(scrolledListener);
		wv_endTime.setCyclic(true);
		wv_endTime.setInterpolator(new AnticipateOvershootInterpolator());

		gv_week = (ExpandGridView) findViewById(R.id.activity_weekly_gridview);
		btn_settime = (Button) findViewById(R.id.btn_settime);
		tv_result = (TextView) findViewById(R.id.tv_result);

		btn_settime.setOnClickListener(this);
		tv_result.setOnClickListener(this);
	}

	public void initData() {

		timeList = new ArrayList<String>();
		// Each hour adds two labels, and the inner format pads the hour to two digits, so i=8
		// gives "08:00" and "08:30"; the loop yields "00:00" to "23:30", 48 entries in all.
		for (int i = 0; i < 24; i++) {
			timeList.add(String.format("%s:00", String.format("%02d", i)));
			timeList.add(String.format("%s:30", String.format("%02d", i)));
		}

		// The seven default days are all selected and carry the default hours, so a scroll right
		// away changes the whole week.
		if (weekList == null || weekList.size() < 1) {
			weekList = new ArrayList<ServiceWorks>();

			ServiceWorks w1 = new ServiceWorks("周一", starttime, endtime, true);
			weekList.add(w1);
			ServiceWorks w2 = new ServiceWorks("周二", starttime, endtime, true);
			weekList.add(w2);
			ServiceWorks w3 = new ServiceWorks("周三", starttime, endtime, true);
			weekList.add(w3);
			ServiceWorks w4 = new ServiceWorks("周四", starttime, endtime, true);
			weekList.add(w4);
			ServiceWorks w5 = new ServiceWorks("周五", starttime, endtime, true);
			weekList.add(w5);
			ServiceWorks w6 = new ServiceWorks("周六", starttime, endtime, true);
			weekList.add(w6);
			ServiceWorks w7 = new ServiceWorks("周日", starttime, endtime, true);
			weekList.add(w7);
		}

		wv_startTime.setViewAdapter(new TextAdapter(TimeSettingActivity.this,
				timeList));
		// "08:00" is at index 16 (8×2) and "20:00" is at index 40. Setting the wheels here does
		// not change any day; days change only in updata after a scroll ends.
		int index = getIndex(timeList, starttime);
		int index2 = getIndex(timeList, endtime);
		wv_startTime.setCurrentItem(index);
		wv_endTime.setViewAdapter(new TextAdapter(this, timeList));
		wv_endTime.setCurrentItem(index2);

		gridAdapter = new TimeSettingGridviewAdapter(weekList, this);
		gv_week.setAdapter(gridAdapter);

		// 点击切换该日的选中状态
		gv_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
				ServiceWorks w = weekList.get(position);
				w.setSelected(!w.getSelected());
				// 刷新数据
				gridAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * 滚轮停止后,把选中的时间应用到已选中的日期
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			updata();
		}
	};

	/**
	 * Reads the index of each wheel back into a time string. Only selected days get the new hours;
	 * unselected days keep whatever times they had.
	 */
	private void updata() {
		starttime = timeList.get(wv_startTime.getCurrentItem());
		endtime = timeList.get(wv_endTime.getCurrentItem());

		for (ServiceWorks w : weekList) {
			if (w.getSelected()) {
				w.setStart_Time(starttime);
				w.setEnd_Time(endtime);
			}
		}
		// The listener is attached in initView, before initData creates the adapter, so a scroll
		// that ends first must not notify a null adapter.
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Does a linear search and returns the index of the first equal string. If the string is
	 * absent it returns list.size(), for example 48 for "08:15" in timeList.
	 */
	public int getIndex(List<String> list, String item) {
		int i = 0;
		for (; i < list.size(); i++) {
			if (list.get(i).equals(item)) {
				break;
			}
		}
		return i;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_settime:// 完成
				tv_result.setText("");

				// At least one day must be selected. Otherwise the user gets a toast and the
				// activity stays open.
				int count = 0;
				for (ServiceWorks wt : weekList) {
					if (wt.getSelected()) {
						count++;
					}
				}
				if (count < 1) {
					Utils.showToast("请先选择日期", this);
					break;
				}
				Intent intent = new Intent(this, NewAddServiceOneActivity.class);
				// The whole list goes back, with unselected days and their flags, so the caller
				// must filter on getSelected itself.
				intent.putExtra("TimeSettingActivity_selectedWeekList", (Serializable) weekList);
				
				// The result is set before finish so that it is delivered to the activity that
				// started this one for a result.
				setResult(RESULT_OK, intent);
				finish();

				break;

			default:
				break;
		}
	}

}
