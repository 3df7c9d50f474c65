/*
 * Lets the user choose whether the shop being opened is an entity shop or a personal one. The
 * layout is inflated once, and its two rows and their two icons share one click handler. Each
 * click writes a shop type into the shared OpenStoreSavedInfo singleton, saves it through
 * Utils.saveOpenStoreInfo, and opens StoreClassifySelectActivity.
 */
package cn.elvivan.businesstime.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragment;
import cn.elvivan.businesstime.common.utils.Utils;

public class OpenShopFragment  extends BaseFragment implements View.OnClickListener{
	private View view;
	private RelativeLayout rl_select_category_entity,rl_select_category_personal;
	private ImageView imageView1,imageView2;

	/**
	 * The singleton is shared with the later shop-opening steps, so the type set here is the one
	 * they read.
	 */
	private OpenStoreSavedInfo savedInfo = OpenStoreSavedInfo.getInstance();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The inflated view is kept across onCreateView calls and reused when the fragment's view
		// is recreated, instead of being inflated again.
		if(view == null) {
			view = inflater
					.inflate(R.layout.fragment_open_shop, container, false);
		}
		// A reused view can still be attached to the container from the previous time. A View can
		// have only one parent, so it is detached before being returned.
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null) {
			vg.removeView(view);
		}

		initView();
		initFuc();
		return view;
	}

	private void initFuc() {
		rl_select_category_entity.setOnClickListener(this);
		rl_select_category_personal.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
	}

	private void initView() {
		rl_select_category_entity = (RelativeLayout) view.findViewById(R.id.rl_select_category_entity);
		rl_select_category_personal = (RelativeLayout) view.findViewById(R.id.rl_select_category_personal);
		imageView1 = (ImageView)view.findViewById(R.id.iv_select_category_entity);
		imageView2 = (ImageView)view.findViewById(R.id.iv_select_category_personal);
	}

	@Override
	public void onClick(View v) {
		// The row and the icon of the same option share one case: entity maps to shop type 2,
		// personal to 1.
		switch (v.getId()) {
			case R.id.rl_select_category_entity:
			case R.id.iv_select_category_entity:
				// 实体店铺
				savedInfo.setShopType(2);
				break;
			case R.id.rl_select_category_personal:
			case R.id.iv_select_category_personal:
				// 个人店铺
				savedInfo.setShopType(1);
				break;
		}
		// This runs after the switch on every click, so the choice is saved before the next screen
		// starts.
		Utils.saveOpenStoreInfo( getActivity());
		Intent intent = new Intent(getActivity(),StoreClassifySelectActivity.class);
		startActivity(intent);
	}


}
