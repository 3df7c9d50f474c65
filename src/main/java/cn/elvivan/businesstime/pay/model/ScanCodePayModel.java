/*
 * Starts the network requests of the scan-code payment flow and passes their outcomes to the
 * BaseInfoInterface given to the constructor. Each quest method builds a fresh request object,
 * fills in its parameters, sets this model as listener along with the context, and then starts it.
 * The request reports back through the onNetApi callbacks. Success, fail and finish relay the
 * thread key and data unchanged to mBaseInfoInterface, so the receiver tells the three requests
 * apart only by that key.
 */
package cn.elvivan.businesstime.pay.model;

import android.content.Context;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.api.user.VerifyPayPasswordThread;
import cn.elvivan.businesstime.common.base.BaseInfoInterface;
import cn.elvivan.businesstime.common.base.BaseModel;
import cn.elvivan.businesstime.pay.net.ScanCodeOrderPayThread;
import cn.elvivan.businesstime.pay.net.ShopOrderDetailThread;

public class ScanCodePayModel extends BaseModel {

    /**
     * Kept in a field, unlike the other two requests, which live only in locals. Each verification
     * call replaces it.
     */
    private VerifyPayPasswordThread verifyPayPasswordThread;

    public ScanCodePayModel(Context context, BaseInfoInterface baseInfoInterface) {
        super(context, baseInfoInterface);
    }

    public void questShopOrder(String shopID) {
        ShopOrderDetailThread shopOrderDetailThread = new ShopOrderDetailThread();
        shopOrderDetailThread.setShopID(shopID);
        // The listener is set before start so the result arrives in this model's callbacks.
        shopOrderDetailThread.settListener(this);
        shopOrderDetailThread.setContext(mContext);
        shopOrderDetailThread.start();
    }

    public void questScanCodeOrderPayThread(String PayPassword,
                                            String BillType,
                                            String BillNumber,
                                            String BillMoney,
                                            String Channel) {
        ScanCodeOrderPayThread scanCodeOrderPayThread = new ScanCodeOrderPayThread();
        scanCodeOrderPayThread.setPayPassword(PayPassword);
        scanCodeOrderPayThread.setBillType(BillType);
        scanCodeOrderPayThread.setBillNumber(BillNumber);
        scanCodeOrderPayThread.setBillMoney(BillMoney);
        scanCodeOrderPayThread.setChannel(Channel);
        scanCodeOrderPayThread.settListener(this);
        scanCodeOrderPayThread.setContext(mContext);
        scanCodeOrderPayThread.start();
    }

    /**
     * 验证支付密码
     *
     * @param password
     */
    public void questVerificationPayPassword(String password) {
        // With no logged-in user nothing is sent and no callback fires. The caller then hears
        // neither success nor failure for this call.
        if (MyApplication.getInstance().islogin()) {
            verifyPayPasswordThread = new VerifyPayPasswordThread();
            verifyPayPasswordThread.setContext(mContext);
            verifyPayPasswordThread.settListener(this);
            verifyPayPasswordThread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
            verifyPayPasswordThread.setPayPassword(password);
            verifyPayPasswordThread.start();
        }
    }

    /**
     * Start events are ignored; only success, fail and finish reach the interface.
     */
    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // The message argument is dropped; only the key and the result object are forwarded.
        mBaseInfoInterface.getRequestSuccess(tKey, obj);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        mBaseInfoInterface.getRequestFail(tKey, returnCode, errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {
        mBaseInfoInterface.getRequestFinish(tKey);
    }
}
