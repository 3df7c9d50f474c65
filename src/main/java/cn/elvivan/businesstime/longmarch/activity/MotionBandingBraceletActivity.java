/*
 * Manages the sport data sources of the current user: a Xiaomi account bound through OAuth, plus
 * links to the wristband screen, the sync log and the mall. Xiaomi login state lives in
 * preferences under user_id, mac_key and access_token. isWXExist reads user_id to decide whether
 * the account label shows the id or a prompt. When logged in, tapping the Xiaomi row offers to
 * unbind; when logged out, it reveals llXmLayout, whose confirm button starts OAuth.
 * waitAndShowFutureResult resolves futures on an AsyncTask and runs twice in a chain, first for
 * the access token and then for the profile that carries the user id.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.widgets.TimeDialog;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity;
import cn.elvivan.businesstime.mine.SportSynLogActivity;

import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.yc.peddemo.utils.GlobalVariable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 绑定手环activity
 */

public class MotionBandingBraceletActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rlXmAccount)
    TextView rlXmAccount;//小米运动
    @BindView(R.id.rlXm)
    RelativeLayout rlXm;//小米运动
    @BindView(R.id.rlMotionRecord)
    RelativeLayout rlMotionRecord;//运动记录
    @BindView(R.id.rlXmTiantian)
    TextView rlXmTiantian;//天天运动
    @BindView(R.id.rlTiantian)
    RelativeLayout rlTiantian;
    @BindView(R.id.btnXmConfirm)
    Button btnXmConfirm;
    @BindView(R.id.llXmLayout)
    LinearLayout llXmLayout;
    @BindView(R.id.btnBuyBracelet)
    Button btnBuyBracelet;
    /**
     * Cached login state that decides what tapping the Xiaomi row does. It is set in initData and
     * updated after unbinding or after a successful profile fetch.
     */
    private boolean isWxExist;
    /**
     * The Xiaomi user id read by isWXExist or parsed from the profile, shown in the account label.
     */
    private String xm_user_id;
    private Intent intent;
    XiaomiOAuthResults results;
    private SharedPreferences sp;
    /**
     * Filled in onResume from the settings preferences; shown in the band label only when the
     * stored connected flag is true.
     */
    private String lastBTAddress;
    private boolean lastConnectionState;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_motion_band_bracelet;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        rlXm.setOnClickListener(this);
        btnXmConfirm.setOnClickListener(this);
        rlTiantian.setOnClickListener(this);
        btnBuyBracelet.setOnClickListener(this);
        rlMotionRecord.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        isWxExist = isWXExist();
        rlXmAccount.setText(getWxLogin(isWxExist));
    }

    @Override
    protected void initPrecenter() {
        // onResume reads sp, so this assignment must happen before the first resume.
        sp = getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlXm://第三方运动绑定 通过小米登陆获取用户信息
                if (isWxExist) {
                    // Confirming clears the three stored Xiaomi values and sets the step count to
                    // 0, so a later isWXExist returns false. Cancel only calls setShowDialog on
                    // the dialog.
                    final TimeDialog td = new TimeDialog(this, R.layout.buy_dialog);
                    td.setConfirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreferencesUtils.putString(MotionBandingBraceletActivity.this, "mac_key", "");
                            PreferencesUtils.putString(MotionBandingBraceletActivity.this, "access_token", "");
                            PreferencesUtils.putString(MotionBandingBraceletActivity.this, "user_id", "");
                            MyApplication.getInstance().setXmSteps(0);
                            td.setShowDialog();
                            isWxExist=false;
                            rlXmAccount.setText(getWxLogin(false));
                        }
                    });
                    td.setCancel(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            td.setShowDialog();
                        }
                    });
                } else {
                    // When logged out, this only reveals the confirm panel; OAuth starts from
                    // btnXmConfirm, and a back press hides the panel again.
                    llXmLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnXmConfirm:
                // Starts the OAuth token request for the app id and redirect URL. The returned
                // future is then resolved off the UI thread by waitAndShowFutureResult.
                XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                        .setAppId(2882303761517367955L)
                        .setRedirectUrl("http://xiaomi.com")
                        .setKeepCookies(true)
                        .startGetAccessToken(this);
                waitAndShowFutureResult(future);
                break;
            case R.id.rlTiantian://手环服务
                intent = new Intent(this, MotionWristBandActivity.class);
                startActivity(intent);
                break;
            case R.id.rlMotionRecord://同步运动记录
                Intent intent = new Intent(this,SportSynLogActivity.class);
                startActivity(intent);
                break;
            case R.id.btnBuyBracelet://购买手环
                intent = new Intent(this, MallMainActivity.class);
                startActivity(intent);
                break;
            default:

        }
    }

    /**
     * 是否登陆了小米帐号
     */
    public boolean isWXExist() {
        // An absent or empty user_id counts as logged out. The value read is also kept in
        // xm_user_id for the label.
        xm_user_id = PreferencesUtils.getString(this, "user_id");
        return xm_user_id != null && !"".equals(xm_user_id);
    }

    /**
     * 获取当前用户小米登陆状态
     *
     * @param isLogin true 已登陆
     * @return 返回 登陆ID或未登陆状态
     */
    public String getWxLogin(boolean isLogin) {
        // With isLogin true the label is the logged-in prefix followed by xm_user_id; with false
        // it is the motionBanding_xiaomi string.
        return isLogin ? "已登录ID：" + xm_user_id : getString(R.string.motionBanding_xiaomi);
    }


    /**
     * Generic over V so the same task handles both the OAuth result future and the String profile
     * future; onPostExecute tells them apart with instanceof.
     */
    private <V> void waitAndShowFutureResult(final XiaomiOAuthFuture<V> future) {
        new AsyncTask<Void, Void, V>() {
            // Holds whichever of the three caught exceptions occurred. onPostExecute reads it on
            // the UI thread to decide whether to show the login panel again.
            Exception e;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected V doInBackground(Void... params) {
                V result = null;
                try {
                    // getResult blocks until the request completes, which is why it runs in
                    // doInBackground and not on the UI thread.
                    result = future.getResult();
                } catch (IOException e1) {
                    e = e1;
                } catch (OperationCanceledException e1) {
                    e = e1;
                } catch (XMAuthericationException e1) {
                    e = e1;
                }
                return result;
            }

            @Override
            protected void onPostExecute(V result) {
                // A non-null result hides the login panel. A null result with a recorded exception
                // shows it again so the user can retry.
                if (result != null) {
                    llXmLayout.setVisibility(View.GONE);
                    if (result instanceof XiaomiOAuthResults) {
                        results = (XiaomiOAuthResults) result;

                        // The token and mac key are stored first, because the profile call that
                        // follows is authenticated with them together with the mac algorithm.
                        PreferencesUtils.putString(MotionBandingBraceletActivity.this, "mac_key", results.getMacKey());
                        PreferencesUtils.putString(MotionBandingBraceletActivity.this, "access_token", results.getAccessToken());
                        // 获取user_id
                        XiaomiOAuthFuture<String> future = new XiaomiOAuthorize().callOpenApi(
                                MotionBandingBraceletActivity.this,
                                2882303761517367955L,
                                "/user/profile",
                                results.getAccessToken(),
                                results.getMacKey(),
                                results.getMacAlgorithm());
                        // Second round: the String profile returned by this future comes back into
                        // this same method and is handled by the String branch below.
                        waitAndShowFutureResult(future);


                    } else if (result instanceof String) {
                        try {
                            JSONObject obj = new JSONObject(result.toString());
                            // The profile JSON must hold data.userId. If parsing fails no user_id
                            // is stored, and the label and broadcast below are skipped.
                            xm_user_id = obj.getJSONObject("data").getString("userId");
                            PreferencesUtils.putString(MotionBandingBraceletActivity.this, "user_id", xm_user_id);
                            isWxExist = true;

                            rlXmAccount.setText(getWxLogin(true));
                            // Sent through LocalBroadcastManager, so it reaches only receivers
                            // registered in this app's process, and only after user_id has been
                            // stored.
                            LocalBroadcastManager.getInstance(MotionBandingBraceletActivity.this).sendBroadcast(new Intent("intent_action_step_band_connect"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    // A null result with no recorded exception leaves the screen unchanged.
                    if (e != null) {
                        llXmLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the Xiaomi confirm panel if it is open, and only otherwise leaves the
        // screen.
        if (llXmLayout.getVisibility() == View.VISIBLE) {
            llXmLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so changes to the stored connection made while another screen
        // was in front show up on return.
        lastBTAddress = sp.getString("last_connect_device_address", "");
        lastConnectionState = sp.getBoolean("ble_connected", false);
        if (lastConnectionState) {
            rlXmTiantian.setText("已连接手环：" + lastBTAddress);
        } else {
            rlXmTiantian.setText(getOnString(R.string.have_no_binding));
        }

    }
}
