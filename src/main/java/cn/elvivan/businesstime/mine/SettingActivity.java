/*
 * Settings screen that shows the app version and update state, the cache size and a stored
 * new-message notification toggle, and opens other screens from its rows. Its logout flow syncs
 * and saves today's step count before a confirmation dialog. Views are bound with ButterKnife in
 * onCreate and unbound in onDestroy. Every onResume starts a QueryAdminAuthThread. Its success
 * callback goes through MyHandler to queryAdminAuthSuccess, which shows or hides the admin review
 * rows and keeps their page addresses for later clicks. InnerAPI.context is set to this activity
 * in onCreate and used as the context for preferences and intents throughout.
 */
package cn.elvivan.businesstime.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.store.QueryAdminAuthThread;
import cn.elvivan.businesstime.common.bean.AdminAuthRight;
import cn.elvivan.businesstime.common.dao.MatchUserStepDataDao;
import cn.elvivan.businesstime.common.dao.StepDataDao;
import cn.elvivan.businesstime.common.switchbutton.SwitchButton;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.CleanUtils;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.FileUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import cn.elvivan.businesstime.membership.MemberShipActivity;
import cn.elvivan.keepstep.IntentWrapper;
import cn.elvivan.updatesystem.UpdateManager;
import cn.udesk.activity.UdeskHelperActivity;

import com.tencent.bugly.crashreport.inner.InnerAPI;

/**
 * 主要功能:设置页面
 */
public class SettingActivity extends BaseFragmentActivity implements
        INetRequestListener {
    /**
     * These fields are filled by ButterKnife.bind in onCreate. They cannot be used before that
     * call and are released by unbind in onDestroy.
     */
    @BindView(R.id.ll_setting_fs)
    RelativeLayout ll_setting_fs;
    @BindView(R.id.ll_setting_fh)
    RelativeLayout ll_setting_fh;
    @BindView(R.id.ll_admin_auth)
    LinearLayout ll_admin_auth;
    @BindView(R.id.setting_titlebar)
    CommonTitleBar titlebar;
    @BindView(R.id.setting_password_manager_layout)
    RelativeLayout settingPasswordManagerLayout;
    @BindView(R.id.setting_journal_manager_layout)
    RelativeLayout settingJournalManagerLayout;
    @BindView(R.id.setting_vip_manager_layout)
    RelativeLayout settingVipManagerLayout;
    @BindView(R.id.setting_new_message_notice_layout)
    RelativeLayout settingNewMessageNoticeLayout;
    @BindView(R.id.setting_switch_btn)
    SwitchButton settingSwitchBtn;
    @BindView(R.id.setting_problem_layout)
    RelativeLayout settingProblemLayout;
    @BindView(R.id.setting_app_version_layout)
    RelativeLayout settingAppVersionLayout;
    @BindView(R.id.setting_app_version_txt)
    TextView settingAppVersionTxt;
    @BindView(R.id.setting_remove_cache_layout)
    RelativeLayout settingRemoveCacheLayout;
    @BindView(R.id.setting_record_sport_data_layout)
    RelativeLayout settingRecordSporeDataLayout;
    @BindView(R.id.setting_remove_cache_txt)
    TextView settingRemoveCacheTxt;
    @BindView(R.id.setting_new_version_point)
    TextView newVersionPoint;
    @BindView(R.id.setting_logout_btn)
    Button settingLogoutBtn;
    @BindView(R.id.setting_step_layout)
    RelativeLayout settingStepLayout;

    private Unbinder unbinder;

    /**
     * Created lazily and reused on each resume. Its thread key is what the network callbacks are
     * matched against.
     */
    private QueryAdminAuthThread queryAdminAuthThread;
    private RelativeLayout dialogLayout;
    private NiftyDialogBuilder dialogbuilder;
    /**
     * Starts from the optional "isUpdate" intent extra. initData then overwrites it from the
     * stored version codes.
     */
    private Boolean isUpdate = false;

    private MyHandler handler;
    private StepDataDao stepDataDao;
    /**
     * Both DAOs are created on first use inside saveStep.
     */
    private MatchUserStepDataDao dao;

    /**
     * Set only when the matching right code is not "0". If unset, the web page is opened without a
     * "url" extra.
     */
    private String reviewerRightUrl;// 复核权限跳转的h5地址
    private String extenderRightUrl;// 复审权限跳转的h5地址


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_setting);
        unbinder = ButterKnife.bind(this);
        // Must be assigned before initData and initSwitchBtn, which read preferences through
        // InnerAPI.context.
        InnerAPI.context = this;
        handler = new MyHandler(this);

        Bundle bundle = getIntent().getExtras();
        // The containsKey check keeps the default of false when the extra is absent.
        if (bundle != null && bundle.containsKey("isUpdate")) {
            isUpdate = bundle.getBoolean("isUpdate");
        }

        // initData runs after the extra is read, so its version comparison decides the final
        // isUpdate value.
        initData();
        initSwitchBtn();
        initTitleBar();

        settingStepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // whiteListMatters is given this activity and a description of the tracking
                // service. A false result shows a "not supported on this device" toast.
                boolean state = IntentWrapper.whiteListMatters(
                        SettingActivity.this, "轨迹跟踪服务的持续运行");
                if (!state) {
                    Utils.showToast("暂不支持本机!", SettingActivity.this);
                }
            }
        });

    }

    private void initTitleBar() {
        titlebar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        titlebar.setTitleTextColor(ContextCompat.getColor(this, R.color.c_212121));
        titlebar.setLeftImageSrc(R.mipmap.user_back);
    }

    private void initSwitchBtn() {
        // Defaults to true when the key was never written, so notifications start switched on.
        boolean state = PreferencesUtils.getBoolean(this, "message_settings_new_message_notification_state", true);
        // The state is applied without firing the listener, so restoring it does not rewrite the
        // preference.
        settingSwitchBtn.setCheckedImmediatelyNoEvent(state);
        settingSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Each toggle is stored at once under the same key read above, and the button's
                // selected state is kept in step with it.
                PreferencesUtils.putBoolean(InnerAPI.context,
                        "message_settings_new_message_notification_state",
                        isChecked);
                settingSwitchBtn.setSelected(isChecked);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind releases the views bound in onCreate. After it, the bound fields must not be
        // used.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        // The query runs on every resume, so the admin rows reflect current rights after returning
        // from another screen.
        queryAdminAuthThread();
        super.onResume();
    }

    private void queryAdminAuthThread() {
        // Only the first call creates the thread object. Context and listener are assigned again
        // before every start.
        if (queryAdminAuthThread == null) {
            queryAdminAuthThread = new QueryAdminAuthThread();
        }
        queryAdminAuthThread.setContext(this);
        queryAdminAuthThread.settListener(this);
        queryAdminAuthThread.start();
    }

    /**
     * initData:初始化数据
     */
    private void initData() {
        // The update check reports through a callback that toggles the red point, separately from
        // the version text set below.
        checkUpdate(this, newVersionPoint);

        // 软件版本信息
        if (PreferencesUtils.getInt(InnerAPI.context,
                "ServerVersionCode", 0) > PreferencesUtils
                .getInt(InnerAPI.context, "CurrentVersionCode",
                        0)) {
            settingAppVersionTxt.setText("新版本" + PreferencesUtils.getString(InnerAPI.context, "CurrentVersionName") + "，" + "立即更新");
            settingAppVersionTxt.setTextColor(ContextCompat.getColor(InnerAPI.context, R.color.c_f64543));
            isUpdate = true;
        } else {
            String appVersion = AppUtils.getAppVersionName(InnerAPI.context);
            // Drops the first character of the version name, so a name of "v2.3.1" would show as
            // "2.3.1". This needs a non-empty name.
            settingAppVersionTxt.setText(appVersion.substring(1,
                    appVersion.length()));
            settingAppVersionTxt.setTextColor(ContextCompat.getColor(InnerAPI.context, R.color.c_8D909A));
            isUpdate = false;
        }
        // 缓存大小信息
        settingRemoveCacheTxt.setText(FileUtils.getDirSize(this.getCacheDir()));

    }

    /**
     * 检查更新
     */
    public static void checkUpdate(final Activity context, final TextView newVersionPoint) {
        // Configures an UpdateManager with the app's Chinese name and package name, and registers
        // the result callback before checkUpdate starts the check.
        UpdateManager manager = new UpdateManager(context);
        manager.setApkName(
                context.getResources().getString(R.string.app_name_chinese));
        manager.setPackageInfo(AppUtils.getAppPackageName(context));
        manager.setICheckupdate(new UpdateManager.ICheckUpdate() {
            @Override
            public void result(boolean isnew) {
                // The point is hidden only when there is no new version and the caller is a
                // SettingActivity. In every other case it is made visible.
                if (!isnew && context instanceof SettingActivity) {
                    newVersionPoint.setVisibility(View.GONE);
                }else {
                    newVersionPoint.setVisibility(View.VISIBLE);
                }
            }
        });
        // 检测软件更新
        manager.checkUpdate();
    }

    /**
     * 检查更新
     */
    public static void checkUpdate(final Activity context) {
        // Same setup as the two-argument overload, but the result is reported by toast instead of
        // through a view.
        UpdateManager manager = new UpdateManager(context);
        manager.setApkName(
                context.getResources().getString(R.string.app_name_chinese));
        manager.setPackageInfo(AppUtils.getAppPackageName(context));
        manager.setICheckupdate(new UpdateManager.ICheckUpdate() {
            @Override
            public void result(boolean isnew) {
                // The "already the latest version" toast appears only for SettingActivity callers
                // when no new version exists. A new version produces nothing from this callback.
                if (!isnew && context instanceof SettingActivity) {
                    Utils.showToast("已经是最新版本了", context);
                }
            }
        });
        // 检测软件更新
        manager.checkUpdate();
    }

    /**
     * 退出账号确认弹窗
     */
    private void tipSubmint() {
        // The step-sync broadcast and the saveStep run 100 ms later both happen before the dialog
        // shows, so they run whether or not the user confirms logging out.
        Utils.sendSyncStepData(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveStep();
            }
        }, 100);

        dialogbuilder = NiftyDialogBuilder.getInstance(this);

        // Reuses an input dialog layout: the second input is hidden and the text view shows the
        // confirmation question instead.
        dialogLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.alert_dialog_input, null);
        ((EditText) ViewHolder.get(dialogLayout, R.id.input2))
                .setVisibility(View.GONE);
        ((TextView) ViewHolder.get(dialogLayout, R.id.edit_input_txt))
                .setVisibility(View.VISIBLE);
        ((TextView) ViewHolder.get(dialogLayout, R.id.edit_input_txt))
                .setText("请确认是否退出登录！");

        // Touches outside the dialog do not close it, so one of the two buttons must be used.
        dialogbuilder.withTitle(null).withMessage(null).withRound(true)
                .withDuration(200).withEffect(Effectstype.Fadein)
                .isCancelableOnTouchOutside(false);

        ((TextView) ViewHolder.get(dialogLayout, R.id.button_ok))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On confirm the steps run in this order: dismiss the dialog, broadcast
                        // the logout with tab index 0, log out the application, send the Utils
                        // broadcast, open LoginActivity with index 4, then finish this screen.
                        dialogbuilder.dismiss();
                        dialogbuilder = null;

                        // 发送退出广播
                        LocalBroadcastManager
                                .getInstance(SettingActivity.this)
                                .sendBroadcast(
                                        new Intent("intent_action_log_out")
                                                .putExtra("FragementIndex", 0));
                        MyApplication.getInstance().logout(null);
                        Utils.setSendBroadcast(SettingActivity.this, 0, "", true);
                        // 跳转登录界面
                        Intent intnet = new Intent(InnerAPI.context,
                                LoginActivity.class);
                        intnet.putExtra("FragementIndex", 4);
                        startActivity(intnet);
                        finish();
                    }
                });
        // 取消
        ((TextView) ViewHolder.get(dialogLayout, R.id.button_cancel))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only dismisses the dialog. The step sync and save started
                        // above are not undone.
                        dialogbuilder.dismiss();
                        dialogbuilder = null;
                    }
                });
        dialogbuilder.setCustomView(dialogLayout, SettingActivity.this);
        dialogbuilder.show();
    }

    private void saveStep() {
        if (dao == null) {
            dao = new MatchUserStepDataDao(getApplicationContext());
        }

        if (stepDataDao == null) {
            stepDataDao = new StepDataDao(InnerAPI.context);
        }
        // The same date string is used to read today's phone step count and as the date of the
        // inserted record.
        String date = DateHelper.getCurrentDate("yyyy-MM-dd");
        int phoneStep = stepDataDao.getStepCount(date);
        // A record is inserted only while ToolsConfig.notificationNum is below 100000. Otherwise
        // nothing is saved.
        if (ToolsConfig.notificationNum < 100000) {
            dao.insertData(SharePreencesTools.getUserId(this), phoneStep, date);
        }
    }

    private void queryAdminAuthSuccess(Object obj) {
        // The success payload is assumed to be an AdminAuthRight. Any other type would fail this
        // cast.
        AdminAuthRight adminAuthRight = (AdminAuthRight) obj;
        // If any of the three views is null (for example after unbind), the response is ignored.
        if (ll_admin_auth != null && ll_setting_fs != null && ll_setting_fh != null) {
            // A code of "0" counts as no right. If both codes are "0", the whole admin block is
            // hidden. Otherwise each row shows only for a code other than "0" and stores its URL.
            // For example, extend "1" and review "0" shows the block and the first row, hides the
            // second, and sets only extenderRightUrl.
            if (adminAuthRight.getExtendRightCode().equals("0") && adminAuthRight.getReviewRightCode().equals("0")) {
                ll_admin_auth.setVisibility(View.GONE);
            } else {
                ll_admin_auth.setVisibility(View.VISIBLE);
                if (adminAuthRight.getExtendRightCode().equals("0")) {
                    ll_setting_fs.setVisibility(View.GONE);
                } else {
                    extenderRightUrl = adminAuthRight.getExtendRightUrl();
                    ll_setting_fs.setVisibility(View.VISIBLE);
                }
                if (adminAuthRight.getReviewRightCode().equals("0")) {
                    ll_setting_fh.setVisibility(View.GONE);
                } else {
                    reviewerRightUrl = adminAuthRight.getReviewRightUrl();
                    ll_setting_fh.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * One handler serves every listed row. isFastDoubleClick drops rapid repeated taps.
     */
    @OnClick({R.id.setting_password_manager_layout,
            R.id.setting_journal_manager_layout,
            R.id.setting_vip_manager_layout,
            R.id.setting_problem_layout,
            R.id.setting_app_version_layout,
            R.id.setting_remove_cache_layout,
            R.id.setting_record_sport_data_layout,
            R.id.setting_logout_btn,
            R.id.ll_setting_fs,
            R.id.ll_setting_fh})
    public void onClick(final View view) {
        if (!Utils.isFastDoubleClick()) {
            // On API 21 and above, the action runs 200 ms later through a new Handler. Older
            // versions run the same switch at once. Both copies must be changed together when a
            // row is added.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (view.getId()) {
                            case R.id.setting_password_manager_layout: {// 密码管理
                                startActivity(new Intent(InnerAPI.context,
                                        PasswordManagerActivity.class));
                                break;
                            }
                            case R.id.setting_journal_manager_layout: {// 运动数据
                                startActivity(new Intent(InnerAPI.context,
                                        SportsDataActivity.class));
                                break;
                            }
                            case R.id.setting_vip_manager_layout: {
                                startActivity(new Intent(InnerAPI.context,
                                        MemberShipActivity.class));
                                break;
                            }
                            case R.id.setting_problem_layout: {// 常见问题
                                startActivity(new Intent(InnerAPI.context,
                                        UdeskHelperActivity.class));
                                break;
                            }
                            case R.id.setting_app_version_layout: {
                                SettingActivity.checkUpdate(SettingActivity.this);
                                break;
                            }
                            case R.id.setting_remove_cache_layout: {// 清理缓存
                                // Any exception from cleaning is ignored.
                                try {
                                    CleanUtils.cleanCustomCache(InnerAPI.context.getCacheDir());
                                } catch (Exception e) {
                                }
                                break;
                            }
                            case R.id.setting_logout_btn: {
                                tipSubmint();
                                break;
                            }
                            case R.id.ll_setting_fs: {// 审核复审权限的跳转
                                // The title comes from a string resource. "url" is added only when
                                // the admin query stored one.
                                Intent intentReviewStore2 = new Intent(InnerAPI.context, WebActivity.class);
                                intentReviewStore2.putExtra("title", getResources().getString(R.string.setting_relative_auth_first_txt));
                                if (!Utils.isEmpty(extenderRightUrl)) {
                                    intentReviewStore2.putExtra("url", extenderRightUrl);
                                }
                                startActivity(intentReviewStore2);
                                break;
                            }
                            case R.id.ll_setting_fh: {// 审核复核权限的跳转
                                Intent intentReviewStore = new Intent(InnerAPI.context, WebActivity.class);
                                intentReviewStore.putExtra("title", getResources().getString(R.string.setting_relative_auth_second_txt));
                                if (!Utils.isEmpty(reviewerRightUrl)) {
                                    intentReviewStore.putExtra("url", reviewerRightUrl);
                                }
                                startActivity(intentReviewStore);
                                break;
                            }
                        }
                    }
                }, 200);
            } else {
                // This is the same routing as the delayed branch, using this as the context.
                switch (view.getId()) {
                    case R.id.setting_password_manager_layout: {// 密码管理
                        startActivity(new Intent(this, PasswordManagerActivity.class));
                        break;
                    }
                    case R.id.setting_journal_manager_layout: {// 运动数据
                        startActivity(new Intent(this, SportsDataActivity.class));
                        break;
                    }
                    case R.id.setting_vip_manager_layout: {
                        startActivity(new Intent(this, MemberShipActivity.class));
                        break;
                    }
                    case R.id.setting_problem_layout: {// 常见问题
                        startActivity(new Intent(this, UdeskHelperActivity.class));
                        break;
                    }
                    case R.id.setting_app_version_layout: {
                        SettingActivity.checkUpdate(SettingActivity.this);
                        break;
                    }
                    case R.id.setting_remove_cache_layout: {// 清理缓存
                        try {
                            CleanUtils.cleanCustomCache(this.getCacheDir());
                        } catch (Exception e) {
                        }
                        break;
                    }
                    case R.id.setting_logout_btn: {
                        tipSubmint();
                        break;
                    }
                    case R.id.ll_setting_fs: {// 审核复审权限的跳转
                        Intent intentReviewStore2 = new Intent(this, WebActivity.class);
                        intentReviewStore2.putExtra("title", getResources().getString(R.string.setting_relative_auth_first_txt));
                        if (!Utils.isEmpty(extenderRightUrl)) {
                            intentReviewStore2.putExtra("url", extenderRightUrl);
                        }
                        startActivity(intentReviewStore2);
                        break;
                    }
                    case R.id.ll_setting_fh: {// 审核复核权限的跳转
                        Intent intentReviewStore = new Intent(this, WebActivity.class);
                        intentReviewStore.putExtra("title", getResources().getString(R.string.setting_relative_auth_second_txt));
                        if (!Utils.isEmpty(reviewerRightUrl)) {
                            intentReviewStore.putExtra("url", reviewerRightUrl);
                        }
                        startActivity(intentReviewStore);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onNetApiStart(String tKey) {
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // Only callbacks whose key matches the admin query thread are forwarded. The null check
        // covers callbacks arriving before the thread exists.
        if (queryAdminAuthThread != null && tKey.equals(queryAdminAuthThread.getThreadKey())) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        if (queryAdminAuthThread != null && tKey.equals(queryAdminAuthThread.getThreadKey())) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            // Failures are posted as message 1 with the integer return code as payload.
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
    }

    /**
     * Receives the admin query results and runs them against the owning activity obtained from
     * WeakHandler.
     */
    private static class MyHandler extends WeakHandler<SettingActivity> {

        private SettingActivity owner;

        public MyHandler(SettingActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // The owner is fetched again for every message.
            owner = getOwner();
            switch (msg.what) {
                case 0: // 查询用户角色权限成功
                    // A null payload is skipped, so queryAdminAuthSuccess always gets an object.
                    if (msg.obj != null) {
                        owner.queryAdminAuthSuccess(msg.obj);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    }
}
