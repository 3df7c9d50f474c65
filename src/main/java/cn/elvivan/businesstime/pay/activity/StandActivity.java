/*
 * Closes at once without showing anything. The canceled result and its message are set before
 * finish() so that the caller's onActivityResult receives them.
 */
package cn.elvivan.businesstime.pay.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.elvivan.businesstime.common.BaseFragmentActivity;

/**
 * 银联支付：没有接入银联支付服务，支付未完成。
 * 以 RESULT_CANCELED 返回，ret_msg 为提示文字，调用页面恢复支付按钮。
 */
public class StandActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("ret_msg", "银联支付未完成");
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
