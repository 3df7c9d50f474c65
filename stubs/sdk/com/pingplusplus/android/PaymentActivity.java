// Stand-in for the Ping++ payment SDK's screen com.pingplusplus.android.PaymentActivity, which the app starts as
// <package>.wxapi.WXPayEntryActivity (an activity-alias of it in the manifest) with the charge under
// com.pingplusplus.android.PaymentActivity.CHARGE. It reaches no payment provider: it answers at once, unpaid, in the
// SDK's result form (RESULT_OK, pay_result "fail", error_msg, extra_msg).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "");
        result.putExtra("extra_msg", "未接入支付服务商，支付未完成");
        setResult(RESULT_OK, result);
        finish();
    }
}
