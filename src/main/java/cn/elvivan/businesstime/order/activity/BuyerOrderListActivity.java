/*
 * Shows the buyer's order list screen: onCreate only inflates the activity_my_orderlist layout
 * after the base fragment activity's own setup.
 */
package cn.elvivan.businesstime.order.activity;

import android.os.Bundle;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

public class BuyerOrderListActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orderlist);
	}
	
}
