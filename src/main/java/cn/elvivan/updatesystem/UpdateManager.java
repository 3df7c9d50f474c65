/*
 * Asks the server for the latest app version through a background request and compares its version
 * code with the installed one. It stores the server's code in preferences, and the version name
 * too when the version is newer. The outcome is posted to the main looper and goes first to the
 * ICheckUpdate listener. If the version is newer, it then goes either to a caller's Handler as
 * message 100 or to a download dialog. notifyHandler is a field that each checkUpdate call
 * overwrites, so overlapping checks share the last handler.
 */
package cn.elvivan.updatesystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.elvivan.businesstime.common.bean.AppVersion;
import cn.elvivan.businesstime.common.api.version.CheckUpdateVersionThread;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

/**
 * 版本升级：向服务器查询最新版本（CheckUpdateVersionThread），
 * 记下服务器版本号和版本名（ServerVersionCode、CurrentVersionName），有新版本时提示下载。
 */
public class UpdateManager implements NetApiThread.NetApiThreadListener {

    /** 检查结果：isnew 为 true 表示有新版本 */
    public interface ICheckUpdate {
        void result(boolean isnew);
    }

    private Context context;
    private String apkName;
    private String packageName;
    private ICheckUpdate iCheckUpdate;
    //有新版本时通知的 Handler（收到 what == 100 显示升级通知）
    private Handler notifyHandler;
    /**
     * Answers may come on the request's own thread; posting here puts the listener and the dialog
     * on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        this.context = context;
        // By default the installed version of this app itself is compared.
        this.packageName = context.getPackageName();
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setPackageInfo(String packageName) {
        this.packageName = packageName;
    }

    public void setICheckupdate(ICheckUpdate iCheckUpdate) {
        this.iCheckUpdate = iCheckUpdate;
    }

    /** 取已安装应用的版本号，取不到时为 0 */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package reads as version 0, so any server version above 0 counts as new.
            return 0;
        }
    }

    /** 检查更新，结果交给 ICheckUpdate，有新版本时弹出提示 */
    public void checkUpdate() {
        this.notifyHandler = null;
        startCheck();
    }

    /** 检查更新，有新版本时向 handler 发送 what == 100 */
    public void checkUpdate(Handler handler) {
        this.notifyHandler = handler;
        startCheck();
    }

    private void startCheck() {
        CheckUpdateVersionThread thread = new CheckUpdateVersionThread();
        thread.setContext(context);
        thread.setClientSign(0);
        thread.setAppVersion(getVersionCode(context, packageName));
        thread.settListener(this);
        thread.start();
    }

    @Override
    public void onNetApiStart(String key) {
    }

    @Override
    public void onNetApiSuccess(String key, Object obj) {
        final AppVersion version = (AppVersion) obj;
        // Example: server 12 against installed 10 gives true; 10 against 10, or a null reply,
        // gives false.
        final boolean isnew = version != null && version.getVersion_code() > getVersionCode(context, packageName);
        if (version != null) {
            // The server's code is saved even when it is not newer, while the version name is only
            // replaced when it is.
            PreferencesUtils.putInt(context, "ServerVersionCode", version.getVersion_code());
            if (isnew) {
                PreferencesUtils.putString(context, "CurrentVersionName", version.getVersion_name());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (iCheckUpdate != null) {
                    iCheckUpdate.result(isnew);
                }
                if (isnew) {
                    // A given handler takes the place of the dialog; the listener is told first
                    // either way.
                    if (notifyHandler != null) {
                        notifyHandler.sendEmptyMessage(100);
                    } else {
                        showUpdateDialog(version);
                    }
                }
            }
        });
    }

    @Override
    public void onNetApiFail(String key, int errorCode) {
        // A failed check reports false and writes no preferences.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (iCheckUpdate != null) {
                    iCheckUpdate.result(false);
                }
            }
        });
    }

    @Override
    public void onNetApiFinish(String key) {
    }

    /** 新版本提示：确定后交给系统打开下载地址 */
    private void showUpdateDialog(final AppVersion version) {
        // A dialog needs a live Activity; with any other context the prompt is silently skipped.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle((apkName == null ? "" : apkName) + "发现新版本 " + version.getVersion_name())
                .setMessage(version.getVersion_dec())
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a download address the button only closes the dialog.
                        if (version.getLoad_Url() != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(version.getLoad_Url()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                })
                .show();
    }
}
