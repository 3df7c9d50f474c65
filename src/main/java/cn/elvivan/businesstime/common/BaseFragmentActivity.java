/*
 * Base activity that registers itself with ExitUtil, shows a no-network dialog on resume when the
 * network is down, and turns server result codes into toasts. One receiver, registered in onCreate
 * and removed in onDestroy, handles connectivity changes plus three custom actions. SHOW_RECOMMEND
 * and SHOW_GIVE build a reward dialog from text held in ToolsConfig, and CLOST_DIALOG dismisses
 * it. Dismissing the reward dialog broadcasts CLOST_DIALOG, so other live activities of this type
 * dismiss their own reward dialogs too. The class also colours the status bar on Android 5.0 and
 * later and resets its resource configuration to defaults.
 */
package cn.elvivan.businesstime.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.ExitUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NoNetworkDialog;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import cn.elvivan.businesstime.match.view.MatchDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Activity基础类
 *
 */
public class BaseFragmentActivity extends FragmentActivity {

    private NoNetworkDialog builder;
    private IntentFilter mIntentFilter;
    private NetWorkChangeReceiver mNetWorkChangeReceiver;
    private MatchDialog rewardDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        changeTheme();
        super.onCreate(savedInstanceState);
        AddActivity();
        // The null check makes registration happen at most once per instance.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver matches these action strings by exact text, so senders must use the
            // same spelling, including CLOST_DIALOG.
            mIntentFilter.addAction("SHOW_RECOMMEND");
            mIntentFilter.addAction("SHOW_GIVE");
            mIntentFilter.addAction("CLOST_DIALOG");
            mNetWorkChangeReceiver = new NetWorkChangeReceiver();
            registerReceiver(mNetWorkChangeReceiver, mIntentFilter);
        }
        // The return value, which tells whether the colour was applied, is ignored here.
        setStateBlackColor();
    }

    @Override
    public Resources getResources() {//app字体大小不随系统字体大小改变而改变
        // Applied on every lookup, including each call made by getFormat, getOnString and
        // getOnColor.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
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

    /**
     * A code of 0 shows nothing. Codes 400 to 404 and 500 each have a fixed message, and any other
     * code shows the server-error text with the code appended, so 503 shows that text followed by
     * 503.
     */
    public void dealResult(int rslt) {
        switch (rslt) {
            case 0:
                break;
            case 400:
                Utils.showToast(BaseFragmentActivity.this, "获取数据失败！", Toast.LENGTH_LONG);
                break;
            case 401:
                Utils.showToast(BaseFragmentActivity.this, "加密异常", Toast.LENGTH_LONG);
                break;
            case 402:
                Utils.showToast(BaseFragmentActivity.this, "解密异常!", Toast.LENGTH_LONG);
                break;
            case 403:
                Utils.showToast(BaseFragmentActivity.this, "解析异常!", Toast.LENGTH_LONG);
                break;
            case 404:
                Utils.showToast(BaseFragmentActivity.this, "请求超时！", Toast.LENGTH_LONG);
                break;
            case 500:
                Utils.showToast(BaseFragmentActivity.this, "后台异常！", Toast.LENGTH_LONG);
                break;
            default:
                Utils.showToast(BaseFragmentActivity.this, "后台异常！" + rslt, Toast.LENGTH_LONG);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A dialog left over from an earlier pause is closed first if the network has come back; a
        // new one is then shown only if the network is still down.
        closeConnectNetDialog();

        if (!Utils.isNetworkAvailable(this)) {
            // A new dialog is made only when none is showing, so repeated resumes while offline
            // don't stack dialogs.
            if (builder == null || !builder.isShowing()) {
                builder = NoNetworkDialog.getInstance(this);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling calls ExitUtil.closes before dismissing the dialog.
                        ExitUtil.getInstance().closes();
                        builder.dismiss();
                    }
                });

                // Showing a dialog on a finishing activity can fail because its window is going
                // away.
                if (!isFinishing())  //当前Activity未结束时才显示
                {
                    // Once shown, the dialog closes through button 1 (which also calls
                    // Utils.setNetwork), through cancel, or through closeConnectNetDialog when the
                    // receiver or a later resume sees the network back.
                    builder.withTitle(null)
                            .withTitleColor("#3e3a39")
                            .withTitle("网络提示")
                            .withDuration(200)
                            .withEffect(Effectstype.Fadein)
                            .isCancelable(false)
                            .isCancelableOnTouchOutside(false)
                            .withCloseImageVisibiliy(View.VISIBLE)
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    builder.dismiss();
                                    Utils.setNetwork(BaseFragmentActivity.this);
                                }
                            }).show();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ImageLoader.getInstance().clearMemoryCache();
        // Unregistering without a matching registration throws IllegalArgumentException, hence the
        // check.
        if (mNetWorkChangeReceiver != null) {
            unregisterReceiver(mNetWorkChangeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 关闭连接网络提示框
     */
    public void closeConnectNetDialog() {
        // Dismisses only when a dialog exists, the network is available and the dialog is showing.
        if (builder != null && Utils.isNetworkAvailable(this)) {
            if (builder.isShowing()) {
                builder.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Utils.sendSyncStepData(BaseFragmentActivity.this);
        }
        // The key event still goes on to default handling after the sync.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only on Android 5.0 (API 21) and later, where Window.setStatusBarColor exists.
     * On earlier versions nothing changes and it returns false.
     */
    public boolean setStateBlackColor() {
        boolean set_result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.app_title_bg));
            set_result = true;
        }
        return set_result;
    }

    /**
     * colorId is a colour resource id, not a colour value. It is resolved through getResources
     * and, like above, ignored before Android 5.0.
     */
    public void setStateColor(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(colorId));
        }
    }

    class NetWorkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The custom actions are checked first. Anything else, which with this filter can only
            // be the connectivity action, falls through to the network check.
            if ("SHOW_RECOMMEND".equals(intent.getAction())) {
                // The content comes from static fields in ToolsConfig, so they must be filled
                // before SHOW_RECOMMEND or SHOW_GIVE is sent.
                initRecommenderRewardDialog(ToolsConfig.recommendContent, 1);
            } else if ("SHOW_GIVE".equals(intent.getAction())) {
                initRecommenderRewardDialog(ToolsConfig.giveContent, 2);
            } else if ("CLOST_DIALOG".equals(intent.getAction())) {
                // rewardDialog stays null until a show action has built one.
                if (rewardDialog != null) {
                    rewardDialog.dialogDismiss();
                }
            } else {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable()) {//网络连接
                        closeConnectNetDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * content fills the string resource's single placeholder, so the resource must take exactly
     * one string argument.
     */
    public String getFormat(int id, String content) {
        return String.format(getResources().getString(id), content);
    }

    public String getOnString(int id) {
        return getResources().getString(id);
    }

    public int getOnColor(int id) {
        return getResources().getColor(id);
    }

    private void initRecommenderRewardDialog(String con, final int kinds) {
        // Each show action replaces rewardDialog with a new instance, so CLOST_DIALOG reaches only
        // the most recent one.
        rewardDialog = new MatchDialog(this, R.layout.filter_dialog_normal);
        // kinds 1 gives the recommendation-reward title, and any other value gives the medal
        // title.
        if (kinds == 1) {
            rewardDialog.setTextView(R.id.tv_normal_title, "推荐奖励");
        } else {
            rewardDialog.setTextView(R.id.tv_normal_title, "获赠勋章");
        }
        rewardDialog.setTextView(R.id.tv_normal_detail, con);

        // Both the close icon and the cancel button dismiss the dialog, which in turn triggers the
        // dismiss listener below.
        rewardDialog.setOnClick(R.id.iv_normal_colse, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                rewardDialog.dialogDismiss();
            }
        });

        rewardDialog.setOnClick(R.id.btn_normal_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                rewardDialog.dialogDismiss();
            }
        });

        // Dismissal is broadcast as CLOST_DIALOG so that other activities of this type dismiss
        // their own reward dialogs as well.
        rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                Intent intentDialogColse = new Intent();
                intentDialogColse.setAction("CLOST_DIALOG");
                sendBroadcast(intentDialogColse);
            }
        });

    }
}
