/*
 * A static page that only shows the layout explaining how time beans are earned. It holds no state
 * and handles no input.
 */
package cn.elvivan.businesstime.pay.activity;

import android.os.Bundle;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

/**
 * 赚取时间豆的说明页
 */
public class EarnTimeBeanDescActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_time_bean_desc);
	}
}
