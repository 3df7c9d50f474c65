/*
 * Fetches the current user's parent and VIP link on a background thread and passes the result to
 * the view. fetchView shows a loading dialog and starts IsVipUserParentThread with the listener.
 * The listener turns a "12001" result into a UserLevel and forwards a "12002" result as the parent
 * SysUser. It closes the dialog when a request finishes. A null or failed "12001" result is shown
 * as a new user: not VIP, no parent, type -1.
 */
package cn.elvivan.businesstime.membership.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.extend.IsVipUserParentThread;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.membership.model.UserLevel;

/**
 * 显示用Presenter
 *
 */
public class AbsMemberShipRechargePresenter {
    private MemberTypeInterface showType = null;

    public AbsMemberShipRechargePresenter(MemberTypeInterface showType) {
        this.showType = showType;
    }

    public void fetchView() {
        //进行网络访问，初始化用户级别
        requestData();
    }

    private void requestData() {
        // The view is cast to Context here and on the next line, so a MemberTypeInterface that is
        // not also a Context throws ClassCastException.
        LoadingProgressDialog.startProgressDialog("查询关联信息", (Context) showType);
        IsVipUserParentThread thread = new IsVipUserParentThread();
        thread.setContext((Context) showType);
        thread.settListener(reuqestListener);
        thread.start();
    }

    INetRequestListener reuqestListener = new INetRequestListener() {
        @Override
        public void onNetApiStart(String tKey) {
            LogUtils.e("AbsMemberShipRechargePresenter", "=====onResult()====onNetApiStart====");
        }

        @Override
        public void onNetApiSuccess(String tKey, Object obj, String message) {
            LogUtils.e("AbsMemberShipRechargePresenter", "=====onResult()====onNetApiSuccess====" + obj + ",key:" + tKey + ",message:" + message);
            if (tKey.equals(ServerConfig.IS_VIP_USER_BY_PARAMS_THREAD)) {
            }
            if (tKey.equals("12001")) {
                // The "12001" payload is an Object array: index 0 is the parent ID as a String,
                // index 1 is the spread type as an Integer, and index 2, when present, is the
                // mobile number.
                Object[] rs = (Object[]) obj;
                if (rs != null) {
                    UserLevel userLevel = new UserLevel();
                    if (rs.length > 2) {
                        userLevel.setMobile(((String) rs[2]));
                    }

                    userLevel.setParent_id(((String) rs[0]));
                    // Auto-unboxing means a null rs[1] throws NullPointerException.
                    userLevel.setPARENT_SPREAD_TYPE(((Integer) rs[1]));
                    // Example: type 0 gives non-VIP with a parent. Type -1 with a null or ""
                    // parent ID gives a new user. Type -1 with parent ID "u1", or any other type
                    // such as 1, falls to the else branch as VIP with a parent.
                    if (userLevel.getPARENT_SPREAD_TYPE() == 0) {//非VIP，有父级
                        userLevel.setVip(false);
                        userLevel.setHasParent(true);
                    } else if (userLevel.getPARENT_SPREAD_TYPE() == -1 && TextUtils.isEmpty(userLevel.getParent_id())) {//新用户而且没有父级
                        userLevel.setVip(false);
                        userLevel.setHasParent(false);
                    } else {
                        //VIP用户，有父级
                        userLevel.setVip(true);
                        userLevel.setHasParent(true);
                    }
                    showType.showUserLevel(userLevel);
                } else {
                    //无数据，按新用户处理
                    UserLevel userLevel = new UserLevel();
                    userLevel.setParent_id("");
                    userLevel.setPARENT_SPREAD_TYPE(-1);
                    userLevel.setHasParent(false);
                    userLevel.setVip(false);
                    showType.showUserLevel(userLevel);
                }
            }
            if (tKey.equals("12002")) {
                SysUser sysUser = (SysUser) obj;
                // A null user is dropped, so the view gets no call for it.
                if (sysUser != null) {
                    showType.shwoParentUser(sysUser);
                }
            }

        }

        @Override
        public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
            LogUtils.e("AbsMemberShipRechargePresenter", "=====onResult()======onNetApiFail===:" + returnCode + ",key:" + tKey + ",message:" + errorMessage);
            // Only the level request falls back on failure; a failed "12002" request reaches
            // nothing but the log.
            if (tKey.equals("12001")) {
                //请求失败，按新用户处理
                UserLevel userLevel = new UserLevel();
                userLevel.setParent_id("");
                userLevel.setPARENT_SPREAD_TYPE(-1);
                userLevel.setHasParent(false);
                userLevel.setVip(false);
                showType.showUserLevel(userLevel);
            }
        }

        @Override
        public void onNetApiFinish(String tKey) {
            // This runs for every key, so the one dialog closes when any request finishes.
            LoadingProgressDialog.stopProgressDialog();
        }
    };
}
