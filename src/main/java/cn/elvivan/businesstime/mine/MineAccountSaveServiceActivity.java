/*
 * Declares a screen that implements click and network-thread callbacks but handles none: it sets
 * no layout, and all five listener methods are empty, so any event delivered to it has no effect.
 */
package cn.elvivan.businesstime.mine;

import android.view.View;

import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.utils.NetApiThread;

/**
 * 我的账户安全中心
 *
 */
public class MineAccountSaveServiceActivity extends BaseFragmentActivity implements View.OnClickListener, NetApiThread.NetApiThreadListener {
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {

    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {

    }

    @Override
    public void onNetApiFinish(String tKey) {

    }
}
