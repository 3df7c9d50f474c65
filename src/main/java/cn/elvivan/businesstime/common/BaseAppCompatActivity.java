/*
 * Base activity on AppCompatActivity that registers itself with ExitUtil, resets its resource
 * configuration to defaults and listens for connectivity changes so that a no-network dialog is
 * closed once the network returns. The receiver is registered in onCreate and unregistered in
 * onDestroy, which ties it to the activity's lifetime. changeTheme runs before super.onCreate, so
 * a subclass can apply a theme before the window is set up.
 */
package cn.elvivan.businesstime.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.dialog.NoNetworkDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Activity基础类
 *
 *
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    private NoNetworkDialog builder;
    private IntentFilter mIntentFilter;
    private NetWorkChangeReceiver mNetWorkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        changeTheme();
        super.onCreate(savedInstanceState);
        AddActivity();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWorkChangeReceiver = new NetWorkChangeReceiver();
        registerReceiver(mNetWorkChangeReceiver, mIntentFilter);
    }

    @Override
    public Resources getResources() {//app字体大小不随系统字体大小改变而改变
        // This runs on every getResources call, so the default configuration is applied again on
        // each resource lookup.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    /**
     * 主题设置，供子类覆盖
     */
    public void changeTheme() {

    }

    /**
     * 添加Activity到容器中
     */
    public void AddActivity() {
        ExitUtil.getInstance().addActivity(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        closeConnectNetDialog();
    }

    @Override
    protected void onDestroy() {
        // The image loader is a shared instance, so its memory cache is cleared whenever any of
        // these activities is destroyed.
        ImageLoader.getInstance().clearMemoryCache();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the check.
        if(mNetWorkChangeReceiver != null){
            unregisterReceiver(mNetWorkChangeReceiver);
        }
        super.onDestroy();
    }
    /**
     * 关闭连接网络提示框
     */
    public void closeConnectNetDialog() {
        // Dismisses only when a dialog exists, the network is reported available and the dialog is
        // showing.
        if (builder != null && Utils.isNetworkAvailable(this)) {
            if (builder.isShowing()) {
                builder.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Utils.sendSyncStepData(BaseAppCompatActivity.this);
        }
        // The key event still reaches the default handling, so the menu key keeps its normal
        // effect after the sync.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner rather than static, so it can reach the activity's dialog and system services.
     */
    class NetWorkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any failure while reading connectivity is printed and ignored, so a broadcast can't
            // crash the activity.
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no active network.
                if (networkInfo != null && networkInfo.isAvailable()) {//网络连接
                    closeConnectNetDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
