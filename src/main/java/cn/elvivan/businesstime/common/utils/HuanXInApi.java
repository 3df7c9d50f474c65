/*
 * Logs the current user into the chat service through EMChatManager, using a chat id and password
 * derived from the local username and password by getChatId and getChatPw. The login call returns
 * at once, and the outcome arrives later in the EMCallBack. Every result is handed back on the UI
 * thread, either as handler message 100 (success) or 101 (failure), or, when no handler is given,
 * by finishing the activity. The static name and password fields carry the derived credentials
 * from loginHx into the callback, which stores them in MyApplication on success.
 */
package cn.elvivan.businesstime.common.utils;

import android.app.Activity;
import android.os.Handler;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.SplashActivity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class HuanXInApi {
    /**
     * Static so the anonymous callback can read them. Each call to loginHx replaces both before
     * the login request is made.
     */
    private static  String name;
    private static  String password;

    /**登录环信
     * @param activity 登录所在的activity
     * @param currentUserName 线下用户名
     * @param currentUserPassword 线下用户密码
     * @param handler 登录结果handler
     */
    public static void loginHx(final Activity activity, String currentUserName, String currentUserPassword, final Handler
            handler){

        // The loading dialog appears only when a handler will receive the result and the caller is
        // not SplashActivity. With no handler, the activity is simply finished at the end.
        if(handler!=null&&!(activity instanceof SplashActivity)){
            LoadingProgressDialog.startProgressDialog(null, activity);
        }
            // The derived password comes from currentUserPassword, not from the username. A null
            // input to either helper yields null and takes the failure branch below.
            name = getChatId(currentUserName);
            password =  getChatPw(currentUserPassword);

            // This failure runs on the calling thread before any network call, so the dialog can
            // be stopped here directly.
            if (name == null || password == null) {
                LogUtils.e("HuanXInApi", "环信name或密码不能为null");

                if(handler!=null) {
                    handler.sendEmptyMessage(101);
                    LoadingProgressDialog.stopProgressDialog();
                }else{
                    activity.finish();
                }
                return;
            }
            // The callbacks below wrap every dialog, handler and activity step in runOnUiThread
            // before touching them.
            EMChatManager.getInstance().login(name, password, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // The cached nickname is refreshed only if the app still has a logged-in user.
                    // Otherwise the app session is logged out, while the chat credentials are
                    // still saved below.
                    if (MyApplication.getInstance().islogin()) {
                        MyApplication.currentUserNick = MyApplication.getInstance().getCurLoginUser().getNickName();
                    } else {
                        MyApplication.getInstance().logout(null);
                    }
                    MyApplication.getInstance().setUserName(name);
                    MyApplication.getInstance().setPassword(password);
                    try {
                        // If loading conversations throws, the catch block logs the app out and
                        // reports 101, even though the chat login itself succeeded.
                        EMChatManager.getInstance().loadAllConversations();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingProgressDialog.stopProgressDialog();
                                if(handler!=null) {
                                    handler.sendEmptyMessage(100);
                                }else{
                                    activity.finish();
                                }
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.printStackTrace(e);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyApplication.getInstance().logout(null);
                                LoadingProgressDialog.stopProgressDialog();
                                LogUtils.e("HuanXInApi", activity.getString(R.string.huanxin_logout_tip));
                                if(handler!=null) {
                                    handler.sendEmptyMessage(101);
                                }else{
                                    activity.finish();
                                }
                            }
                        });
                    }
                }

                // Progress updates are ignored.
                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, final String message) {
                    // The error message is appended to the localized failure string for logging
                    // only. Callers receive just the code 101.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingProgressDialog.stopProgressDialog();
                            LogUtils.e("HuanXInApi", activity.getString(R.string.huanxin_login_fail) + message);
                            if(handler!=null) {
                                handler.sendEmptyMessage(101);
                            }else{
                                activity.finish();
                            }
                        }
                    });
                }
            });


    }

    /**
     * 根据电话号码生成环信注册的name
     */
    public static String getChatId (String phonenumber){
        // Applies Utils.encryption to a fixed string, appends the input, and applies
        // Utils.encryption again to the combined text.
        return phonenumber==null?null:Utils.encryption(Utils. encryption("kingfykj")+phonenumber);
    }

    /**
     * 根据电话号码生成环信注册的密码password
     */
    public static String getChatPw (String phonenumber){
        // Applies Utils.encryption twice to the input. The empty-string prefix turns the result
        // into a String concatenation.
        return phonenumber==null?null:""+Utils.encryption(Utils. encryption(phonenumber));
    }
}
