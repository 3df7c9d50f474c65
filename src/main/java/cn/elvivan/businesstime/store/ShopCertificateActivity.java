/*
 * Hosts two certification pages, shop first and personal second, in a ViewPager with two tab
 * TextViews kept in step with it. onCreate builds the fragment list and adapter, then initView
 * finds the views and initFuc wires them, so the adapter and views exist before they are
 * connected. Page 0 pairs with the left tab and page 1 with the right tab. Swiping updates the
 * tabs through the page-change listener, and tapping a tab sets both tab states and moves the
 * pager to the matching page.
 */
package cn.elvivan.businesstime.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

import java.util.ArrayList;

public class ShopCertificateActivity extends BaseFragmentActivity{

	private TextView shopCertiLeft;
	private TextView shopCertiRight;
	private ViewPager vpCertification;
	
	private ShopViewPagerAdapter pagerAdapter;  //店铺认证适配器
	private ArrayList<Fragment> fragmentArray;  //存储Fragment对象的数组
	
	/**
	 * Reads the outer fragmentArray on every call, so a fragment's index in that list is its page
	 * position.
	 */
	public class ShopViewPagerAdapter  extends FragmentPagerAdapter{

		public ShopViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// A null list yields no fragment; getCount reports 0 in that case, so the pager asks
			// for no pages.
			return fragmentArray == null?null:fragmentArray.get(position);
		}
		@Override
		public int getCount() {
			return fragmentArray !=null?fragmentArray.size():0;
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.modup_certification);
		
		// The order of the two adds fixes the positions, shop at 0 and personal at 1, which the
		// tab handlers and onPageSelected rely on.
		fragmentArray = new ArrayList<Fragment>();
		//初始化店铺认证Item
		fragmentArray.add(new ShopCertificationShopFragment());
		//初始化个人认证Item
		fragmentArray.add(new ShopPertificationPersonalFragment());
		
		pagerAdapter = new ShopViewPagerAdapter(getSupportFragmentManager());
		
		initView();
		initFuc();
	}
	
	private void initView(){
		shopCertiLeft = (TextView)findViewById(R.id.shop_certi_left);
		shopCertiRight = (TextView)findViewById(R.id.shop_certi_right);
		vpCertification = (ViewPager)findViewById(R.id.vp_certification);	
		
	}
	
	private void initFuc(){
		// The pager starts on page 0, so the left tab starts selected to match it.
		shopCertiLeft.setSelected(true);
		shopCertiRight.setSelected(false);
		
		vpCertification.setAdapter(pagerAdapter);
		//ViewPager页面切换监听
		vpCertification.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 change the tabs, which matches the two fragments added in
				// onCreate.
				switch(position){
					case 0:
						shopCertiLeft.setSelected(true);
						shopCertiRight.setSelected(false);
						break;
					case 1:
						shopCertiLeft.setSelected(false);
						shopCertiRight.setSelected(true);
						break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		//店铺认证 被点击
		shopCertiLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tab selection is set directly here as well, and any onPageSelected call caused
				// by setCurrentItem sets the same state again.
				shopCertiLeft.setSelected(true);
				shopCertiRight.setSelected(false);
				vpCertification.setCurrentItem(0);
			}
		});
		
		//个人认证 被点击
		shopCertiRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shopCertiLeft.setSelected(false);
				shopCertiRight.setSelected(true);
				vpCertification.setCurrentItem(1);
			}
		});
		
	}
}
