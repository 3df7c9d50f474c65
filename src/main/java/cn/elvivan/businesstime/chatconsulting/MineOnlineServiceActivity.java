/*
 * Displays the activity_mine_online_service layout, opened from the consulting header once logged
 * in, and adds no behaviour of its own.
 */
package cn.elvivan.businesstime.chatconsulting;

import android.os.Bundle;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

/**
 * 功能描述：我的在线服务
 */

public class MineOnlineServiceActivity extends  BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_online_service);

    }
}
