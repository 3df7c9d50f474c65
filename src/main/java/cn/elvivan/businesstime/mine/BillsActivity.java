/*
 * Shows a bills screen with three swipeable pages, each a BillsFragment built for type 0, 1 or 2
 * in that order. onCreate picks the starting page from the optional "type" extra, defaulting to 0.
 * It then asks MyApplication for the logged-in user. With a user, initData builds the fragments
 * and adapter and initView wires the ViewPager and tab strip; without one, the activity finishes
 * and shows a toast. initData has to run first, because initView only attaches the pager when an
 * adapter exists.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;
import cn.elvivan.businesstime.message.PagerTabStripWithIcon;

import java.util.ArrayList;

public class BillsActivity extends BaseFragmentActivity {
	
	private Context mContext;
	private SysUser sysUser;
	
	private PagerTabStripWithIcon tab_indicator;
	private ViewPager vp_bills_viewpager;
	/**
	 * Index of the page on screen, taken from the "type" extra at start and updated whenever the
	 * user selects another page.
	 */
	private int currentTab;
	
	private SlideFragmentAdapter fragmentAdapter;
	private ArrayList<Fragment> fragmentList;
	private BillsFragment incomeBillsFragment,chargeBillsFragment,timebeanBillsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bills);
		
		// The "type" extra works as a page index because the fragments are added in type order; an
		// extra of 2 opens the page whose fragment was built with type 2.
		Bundle bundle = getIntent().getExtras();
    	if(bundle != null){
    		if(bundle.containsKey("type")){
    			currentTab = bundle.getInt("type");
    		}else{
    			currentTab = 0;
    		}
    	}else{
    		currentTab = 0;
    	}
    	
		mContext = this;
		
		sysUser = MyApplication.getInstance().getCurLoginUser();
		//如果没有登录，这提示重新登录
		if(sysUser != null){
			initData();
			initView();
		}else{
			// mContext is already set above, so the toast still has a context after finish() is
			// requested.
			finish();
			Utils.showToast("请先登录", mContext);
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Builds the fragments and adapter only when one of them is missing, so a repeated call
		// keeps the existing pages.
		if(fragmentList == null || fragmentList.size() == 0 || fragmentAdapter==null){
			fragmentList = new ArrayList<Fragment>();
			
			incomeBillsFragment = BillsFragment.getInstance(0);
			fragmentList.add(incomeBillsFragment);
			
			chargeBillsFragment = BillsFragment.getInstance(1);
			fragmentList.add(chargeBillsFragment);
			
			timebeanBillsFragment = BillsFragment.getInstance(2);
			fragmentList.add(timebeanBillsFragment);
			
			fragmentAdapter = new SlideFragmentAdapter(getSupportFragmentManager(), fragmentList);

			// The titles come from a resource array and are handed to the adapter after it is
			// built; the tab strip shows them in array order.
			String[] titleList = getResources().getStringArray(R.array.bills_titles);
			fragmentAdapter.setTitleList(titleList);
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initView(){
		tab_indicator = (PagerTabStripWithIcon)findViewById(R.id.pager_sliding_tab_strip);
		vp_bills_viewpager = (ViewPager)findViewById(R.id.bills_viewpager);
		// If there is no adapter, the pager is cleared instead of being linked to the tab strip.
		if(fragmentAdapter != null){
			vp_bills_viewpager.setAdapter(fragmentAdapter);
			tab_indicator.setViewPager(vp_bills_viewpager);
			setPagerSlidingTabAttr(tab_indicator);
			
			// Runs after the adapter is attached, because the pager needs its pages before it can
			// select index currentTab.
			vp_bills_viewpager.setCurrentItem(currentTab);
			// The listener goes on the tab strip, which was given the pager above; page changes
			// reach changeTab through it.
			tab_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}

				@Override
				public void onPageSelected(int arg0) {
					changeTab(arg0);
				}
			});
		}else{
			vp_bills_viewpager.setAdapter(null);
		}
	}
	
	private void changeTab(int arg0){
		currentTab = arg0;
	}
	
	/**
	 * 设置Tab属性
	 * 
	 * @param sliding
	 */
	private void setPagerSlidingTabAttr(PagerSlidingTabStrip sliding) {
		sliding.setTextColorResource(R.color.white_r113);
		sliding.setSelectedTextColorResource(R.color.white_r053);
		sliding.setUnderlineColorResource(R.color.white_r117);
		sliding.setIndicatorColorResource(R.color.white_r053);
		sliding.setTextSize(14);
		// Converts the line heights from dp to pixels with mContext, which onCreate sets before
		// initView calls this method.
		sliding.setUnderlineHeight(DensityUtils.dp2px(mContext, 1.0f));
		sliding.setIndicatorHeight(DensityUtils.dp2px(mContext, 2.0f));
		sliding.setShouldExpand(true);
		sliding.setTabPaddingLeftRight(0);
	}
}
