/*
 * Shows the seller's three-tab screen: a ViewPager with the on-sale service list, the
 * waiting-for-service list and the evaluation list, plus three header tabs that switch pages and a
 * bottom marker under the current tab. initView builds and wires everything once, because
 * onCreateView caches the inflated view and returns the same tree on later calls. onResume
 * refreshes the login-dependent state: it stores the current user that the title bar's add-service
 * button reads, and it shows or hides the identity-verification row. Tapping the tip text opens
 * identity verification for a result, and onActivityResult rewrites the tip from the returned
 * state.
 */
package cn.elvivan.businesstime.sellers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mine.AuthenticationActivity;
import cn.elvivan.businesstime.buyers.activity.SelectServiceCategoryActivity;

import java.util.ArrayList;

public class SellerFragement extends Fragment {

	private RelativeLayout rl_viewpager_item1, rl_viewpager_item2,
			rl_viewpager_item3, rl_identity_verify;
	private ViewPager vp;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Inflated once and kept, so onCreateView can return the same tree with its listeners and
	 * child pages intact.
	 */
	private View view;
	private TextView tv_common_viewpage_title1,
			tv_common_viewpage_title2, tv_common_viewpage_title3,
			tv_title1_bottom, tv_title2_bottom, tv_title3_bottom,
			tv_seller_tip_text;
	private CommonTitleBar mCommonTitleBar;
	private FragmentAdapter mAdapter;
	private Context mContext;
	/**
	 * Set only in onResume while logged in; the add-service click does nothing while this is null.
	 */
	private SysUser sysUser;
	private ServiceItemFragment mServiceItemFragment;
	private WaitServiceItemFragment mWaitServiceItemFragment;
	private WaitEvalServiceItemFragment mWaitEvalServiceItemFragment;
	/**
	 * Guards dataBind so it runs only on the first onResume; it is set to 1 afterwards and never
	 * reset.
	 */
	private int loadSign = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// Inflates and wires only on the first call; later calls reuse view, so initView never
		// runs twice.
		if (null == view) {
			view = inflater.inflate(R.layout.ms_seller_fragement, container,
					false);
			initView();
		}
		// A reused view may still be attached to the container from an earlier creation. Detaching
		// it first avoids the child-already-has-a-parent exception when the framework adds it
		// again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public void initView() {
		vp = (ViewPager) view.findViewById(R.id.vp);
		mCommonTitleBar = (CommonTitleBar) view
				.findViewById(R.id.ms_seller_identity_verify_title_bar);
		rl_identity_verify = (RelativeLayout) view
				.findViewById(R.id.rl_identity_verify);

		tv_common_viewpage_title1 = (TextView) view
				.findViewById(R.id.tv_common_viewpage_title1);
		tv_common_viewpage_title2 = (TextView) view
				.findViewById(R.id.tv_common_viewpage_title2);
		tv_common_viewpage_title3 = (TextView) view
				.findViewById(R.id.tv_common_viewpage_title3);

		rl_viewpager_item1 = (RelativeLayout) view
				.findViewById(R.id.rl_viewpager_item1);
		rl_viewpager_item2 = (RelativeLayout) view
				.findViewById(R.id.rl_viewpager_item2);
		rl_viewpager_item3 = (RelativeLayout) view
				.findViewById(R.id.rl_viewpager_item3);

		tv_title1_bottom = (TextView) view.findViewById(R.id.tv_title1_bottom);
		tv_title2_bottom = (TextView) view.findViewById(R.id.tv_title2_bottom);
		tv_title3_bottom = (TextView) view.findViewById(R.id.tv_title3_bottom);

		tv_common_viewpage_title1.setText(getResources().getString(
				R.string.seller_on_sale));
		tv_common_viewpage_title2.setText(getResources().getString(
				R.string.seller_wait_service));
		tv_common_viewpage_title3.setText(getResources().getString(
				R.string.seller_eval));

		// Each tab listener carries its page index (0 on sale, 1 waiting for service, 2
		// evaluation), matching the order of fragmentList below.
		rl_viewpager_item1.setOnClickListener(new MyClickListener(0));
		rl_viewpager_item2.setOnClickListener(new MyClickListener(1));
		rl_viewpager_item3.setOnClickListener(new MyClickListener(2));

		mCommonTitleBar
				.setOnRightTextClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both guards must hold: sysUser exists only after a logged-in onResume,
						// and the first page fragment supplies the count of existing services.
						if ((null != sysUser)
								&& (mServiceItemFragment != null)) {
							// 0表示未开通会员
							if (sysUser.getVip_spread_sign() == 0) {
								// Non-member cap: with 5 or more services a toast replaces
								// navigation, while 4 services still opens category selection.
								if (mServiceItemFragment.getServiceItemNumber() >= 5) {
									Utils.showToast(mContext.getResources()
											.getString(R.string.seller_add_service_notvip_tip), mContext);
								} else if (mServiceItemFragment.getServiceItemNumber() == -2) {//等于-2需要特殊处理，显示msg给用户
									Utils.showToast(mContext.getResources()
											.getString(R.string.NET_ERROR), mContext);
								} else {
									Intent addServiceIntent = new Intent(
											getActivity(),
											SelectServiceCategoryActivity.class);
									startActivity(addServiceIntent);
								}
							} else {
								// Members get a cap of 10 instead of 5; the -2 sentinel is tested
								// after the cap check, which it can never reach.
								if (mServiceItemFragment.getServiceItemNumber() >= 10) {
									Utils.showToast(mContext.getResources()
											.getString(R.string.seller_add_service_vip_tip), mContext);
								}else if (mServiceItemFragment.getServiceItemNumber() == -2) {
									Utils.showToast(mContext.getResources()
											.getString(R.string.NET_ERROR), mContext);
								} else {
									Intent addServiceIntent = new Intent(
											getActivity(),
											SelectServiceCategoryActivity.class);
									startActivity(addServiceIntent);
								}
							}
						}
					}
				});
		tv_seller_tip_text = (TextView) view
				.findViewById(R.id.tv_seller_tip_text);
		// Enabled only while logged in; getIdentifyStr may then disable it again depending on the
		// verification state.
		if (MyApplication.getInstance().islogin()) {
			tv_seller_tip_text.setEnabled(true);
			tv_seller_tip_text.setText(getIdentifyStr(MyApplication
					.getInstance().getCurLoginUser().getIdentity_state()));
		} else {
			tv_seller_tip_text.setEnabled(false);
		}

		tv_seller_tip_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent authIntent = new Intent(getActivity(), AuthenticationActivity.class);
				// Request code 4 is the code onActivityResult matches when it refreshes the tip.
				startActivityForResult(authIntent, 4);
			}
		});

		mServiceItemFragment = new ServiceItemFragment();
		mWaitServiceItemFragment = new WaitServiceItemFragment();
		mWaitEvalServiceItemFragment = new WaitEvalServiceItemFragment();
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(mServiceItemFragment);
		fragmentList.add(mWaitServiceItemFragment);
		fragmentList.add(mWaitEvalServiceItemFragment);
		// getChildFragmentManager scopes the pages to this fragment rather than to the activity.
		mAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
		vp.setAdapter(mAdapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			// Clears all three tabs and then marks only the selected one; both swipes and tab
			// clicks that change the page arrive here.
			public void onPageSelected(int arg0) {
				tv_common_viewpage_title1.setSelected(false);
				tv_common_viewpage_title2.setSelected(false);
				tv_common_viewpage_title3.setSelected(false);
				tv_title1_bottom.setVisibility(View.INVISIBLE);
				tv_title2_bottom.setVisibility(View.INVISIBLE);
				tv_title3_bottom.setVisibility(View.INVISIBLE);
				switch (arg0) {
				case 0:
					tv_common_viewpage_title1.setSelected(true);
					tv_title1_bottom.setVisibility(View.VISIBLE);
					tv_title2_bottom.setVisibility(View.INVISIBLE);
					tv_title3_bottom.setVisibility(View.INVISIBLE);
					break;
				case 1:
					tv_common_viewpage_title2.setSelected(true);
					tv_title1_bottom.setVisibility(View.INVISIBLE);
					tv_title2_bottom.setVisibility(View.VISIBLE);
					tv_title3_bottom.setVisibility(View.INVISIBLE);
					break;
				case 2:
					tv_common_viewpage_title3.setSelected(true);
					tv_title1_bottom.setVisibility(View.INVISIBLE);
					tv_title2_bottom.setVisibility(View.INVISIBLE);
					tv_title3_bottom.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}

			}
		});
		// Page 0 is already current on a fresh pager, so no selection event fires and the first
		// tab's selected state and marker are set by hand.
		vp.setCurrentItem(0);
		tv_common_viewpage_title1.setSelected(true);
		tv_title1_bottom.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs dataBind at most once per fragment instance, on its first resume.
		if (loadSign == 0) {
			dataBind();
			loadSign = 1;
		}
		// Checked on every resume, so a login or logout done on another screen updates the
		// add-service button and the verification row.
		if (MyApplication.getInstance().islogin()) {
			sysUser = MyApplication.getInstance().getCurLoginUser();
			rl_identity_verify.setVisibility(View.VISIBLE);
			mCommonTitleBar.setRightButtonEnable(true);
			mCommonTitleBar.setRightButtonText(mContext.getResources()
					.getString(R.string.seller_add_service));
		} else {
			rl_identity_verify.setVisibility(View.GONE);
			mCommonTitleBar.setRightButtonEnable(false);
			mCommonTitleBar.setRightButtonText("");
		}
	}

	/**
	 * Maps the verification state to its tip text. As a side effect it enables the tip for 0 and 2
	 * and disables it for 1 and 3, so tv_seller_tip_text must already be found. Any other value
	 * reuses state 0's text and leaves the enabled flag as it was.
	 */
	public String getIdentifyStr(int identify) {
		int reText;
		switch (identify) {
		case 0:
			reText = R.string.ms_seller_identify_check_str;
			tv_seller_tip_text.setEnabled(true);
			break;
		case 1:
			reText = R.string.ms_seller_identify_check_str2;
			tv_seller_tip_text.setEnabled(false);
			break;
		case 2:
			reText = R.string.ms_seller_identify_check_str3;
			tv_seller_tip_text.setEnabled(true);
			break;
		case 3:
			reText = R.string.ms_seller_identify_check_str4;
			tv_seller_tip_text.setEnabled(false);
			break;
		default:
			reText = R.string.ms_seller_identify_check_str;
			break;
		}
		
		return getResources().getString(reText);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the verification request is handled. A null intent leaves the tip unchanged, and a
		// missing extra is read as state 0.
		if (requestCode == 4) {
			if(null != data){
				tv_seller_tip_text.setText(getIdentifyStr(data.getIntExtra("identityState", 0)));
			}
		}
	}

	private void dataBind() {

	}

	/**
	 * Serves the fixed page list by index. FragmentPagerAdapter keeps created pages in the
	 * fragment manager, so getItem is asked for a page only when it is first created.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> list;

		public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);

			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {

			return list.get(position);
		}

		@Override
		public int getCount() {

			return list.size();
		}
	}

	/**
	 * Tab listener bound to one page index. Moving the pager lets onPageSelected restyle the
	 * titles, while the tab containers' own selected flags are set here by comparing the clicked
	 * view's id.
	 */
	class MyClickListener implements View.OnClickListener {
		private int index = 0;

		public MyClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {

			vp.setCurrentItem(index);

			rl_viewpager_item1.setSelected(v.getId() == R.id.rl_viewpager_item1);
			rl_viewpager_item2.setSelected(v.getId() == R.id.rl_viewpager_item2);
			rl_viewpager_item3.setSelected(v.getId() == R.id.rl_viewpager_item3);
		}
	}

}
