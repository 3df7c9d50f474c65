/*
 * Opens the store's "more" screen. It only sets activity_store_more as its content and adds no
 * behaviour of its own.
 */
package cn.elvivan.businesstime.store;

import android.os.Bundle;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

public class StoreMoreActivity extends BaseFragmentActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_more);
		
		
	}
}
