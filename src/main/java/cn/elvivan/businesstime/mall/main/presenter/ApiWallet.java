/*
 * Refreshes the logged-in user's order and wallet summary in the background. requestGetWallet
 * starts a QueryOrderAndWalletInfoThread. On success, the returned OrderAndWalletInfo is copied
 * into SysUser through its static setInfo, so later reads of SysUser see the new values.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import android.content.Context;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.other.QueryOrderAndWalletInfoThread;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.bean.SysUser;

public class ApiWallet {

    /**
     * 刷新钱包信息
     */
    public static void requestGetWallet(Context context){
        // When no user is logged in, the call returns at once: no thread starts and no callback
        // fires.
        if(MyApplication.getInstance().islogin()){
            QueryOrderAndWalletInfoThread queryOrderThread = new QueryOrderAndWalletInfoThread();
            queryOrderThread.setContext(context);
            queryOrderThread.settListener(new INetRequestListener() {

                @Override
                public void onNetApiSuccess(String tKey, Object obj, String message)
                {

                    OrderAndWalletInfo orderAndWalletInfo = (OrderAndWalletInfo) obj;
                    // A null result is ignored, so SysUser keeps whatever it held before.
                    if (orderAndWalletInfo != null)
                    {
                        MyApplication.getInstance().getCurLoginUser();
                        SysUser.setInfo(orderAndWalletInfo);
                    }
                }

                @Override
                public void onNetApiStart(String tKey){}
                @Override
                public void onNetApiFail(String tKey, int returnCode, String errorMessage){}

                @Override
                public void onNetApiFinish(String tKey) {
                }
            });
            queryOrderThread.start();
        }
    }
}
