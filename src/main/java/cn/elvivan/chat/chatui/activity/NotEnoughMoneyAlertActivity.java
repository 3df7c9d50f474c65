/*
 * Shows a low-balance notice for a voice call with the minutes left from the intent, and closes
 * when the OK button is tapped.
 */
package cn.elvivan.chat.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

/**
 * 语音通话余额不足提醒：显示剩余可通话分钟数(leftMinute)。
 */
public class NotEnoughMoneyAlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_not_enough_money);
        // A missing leftMinute shows 0; with 3 the text says the balance covers 3 minutes.
        int leftMinute = getIntent().getIntExtra("leftMinute", 0);
        ((TextView) findViewById(R.id.tv_alert_message)).setText(
                "您的余额仅够通话" + leftMinute + "分钟，到时通话将自动结束，请及时充值");
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
