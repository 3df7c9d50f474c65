/*
 * Shows and toggles one on/off setting for new-message notifications. The image view's selected
 * state is the displayed value, and each change is stored at once through PreferencesUtils.
 */
package cn.elvivan.businesstime.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

/**
 * Title: MessageSettingsActivity 
 * Description: 消息设置
 */
public class MessageSettingsActivity extends BaseFragmentActivity {
    private ImageView iv_new_message_notification_state; // 新消息通知状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_settings);
        initView();
    }
    
    private void initView() {
        iv_new_message_notification_state = (ImageView) findViewById(R.id.iv_new_message_notification_state);
        // When the key has never been written, the default true applies, so notifications start
        // switched on.
        boolean state = PreferencesUtils.getBoolean(this,
                "message_settings_new_message_notification_state", true);
        iv_new_message_notification_state.setSelected(state);
        iv_new_message_notification_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is the opposite of the view's current selected state. The
                // preference is written before the view is updated, and both get the same value,
                // so they match after every tap.
                if(iv_new_message_notification_state.isSelected()) {
                    PreferencesUtils.putBoolean(MessageSettingsActivity.this,
                            "message_settings_new_message_notification_state", false);
                    iv_new_message_notification_state.setSelected(false);
                } else {
                    PreferencesUtils.putBoolean(MessageSettingsActivity.this,
                            "message_settings_new_message_notification_state", true);
                    iv_new_message_notification_state.setSelected(true);
                }
            }
        });
    }
}
