/*
 * Shows the seller order list screen by setting its layout; no other setup happens here.
 */
package cn.elvivan.businesstime.order.activity;

import android.os.Bundle;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

//商家订单列表Activity
public class SellerOrderListActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_sellerorderlist);
	}

	
	
}
