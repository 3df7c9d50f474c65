/*
 * Hosts the promotion screens as three swipeable tabs: a ViewPager fed by SlideTitleAdapter, with
 * a PagerSlidingTabStrip showing the titles, plus a title-bar right-hand action that opens
 * SpreadMoneyListActivity. onCreate loads the layout and calls initView, which finds the widgets
 * and then runs initFunc to wire them together.
 */
package cn.elvivan.businesstime.spread;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.SlideTitleAdapter;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;

import java.util.ArrayList;

public class SpreadDetailActivity extends BaseFragmentActivity {

	public ViewPager vp_spread_appraisal;
	private PagerSlidingTabStrip psts_spread_appraisal;
	private CommonTitleBar ctb_spread_appraisal;

	private Context context;

	private SlideTitleAdapter fragmentAdapter;

	private ArrayList<Fragment> fragmentList;

	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spread_detail);
		context = this;
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ctb_spread_appraisal = (CommonTitleBar) findViewById(R.id.ctb_spread_appraisal);
		psts_spread_appraisal = (PagerSlidingTabStrip) findViewById(R.id.ptr_spread_tab);
		vp_spread_appraisal = (ViewPager) findViewById(R.id.view_pager_spread);

		psts_spread_appraisal.setVisibility(View.VISIBLE);

		initFunc();
	}

	private void initFunc() {

		// top bar右侧点击事件
		ctb_spread_appraisal.setOnRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SpreadMoneyListActivity.class);
				startActivity(intent);
			}
		});

		// Titles are matched to fragments by position, so this order must stay in step with the
		// order in which fragments are added below.
		String[] title = new String[] { "我要推广", "会员奖励", "收益奖励" };

		// The list and adapter are built only when null, so a repeated initFunc call on this
		// instance reuses them.
		if (null == fragmentList) {
			fragmentList = new ArrayList<Fragment>();
			// 我要推广
			SpreadFragment spreadFragment = new SpreadFragment();
			fragmentList.add(spreadFragment);
			// 会员奖励
			SpreadVipListFragmentNew svlFragment = new SpreadVipListFragmentNew();
			fragmentList.add(svlFragment);
			// 收益奖励
			SpreadComListFragment sclFragment = new SpreadComListFragment();
			fragmentList.add(sclFragment);
		}

		if (null == fragmentAdapter) {
			fragmentAdapter = new SlideTitleAdapter(getSupportFragmentManager(), fragmentList);
			fragmentAdapter.setTitleList(title);
		}

		vp_spread_appraisal.setAdapter(fragmentAdapter);
		psts_spread_appraisal.setViewPager(vp_spread_appraisal);
		PagerSlidingTabStrip.setFeedbackSlidingTabAttr(psts_spread_appraisal, context);

		// currentPage is not assigned here, so it holds the int default of 0 and the pager opens
		// on the first tab.
		vp_spread_appraisal.setCurrentItem(currentPage);

	}
}
