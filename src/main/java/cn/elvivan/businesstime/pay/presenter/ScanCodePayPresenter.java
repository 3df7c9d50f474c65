/*
 * Connects ScanCodePayView to ScanCodePayModel. View calls go straight to the model, and the model
 * reports back through this presenter's getRequest methods, where the thread key decides which
 * view method receives the result. The constructor casts the BaseView to ScanCodePayView, so it
 * must be given a view implementing that interface or it throws ClassCastException.
 */
package cn.elvivan.businesstime.pay.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.base.BasePresenter;
import cn.elvivan.businesstime.common.base.BaseView;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.pay.model.ScanCodePayModel;
import cn.elvivan.businesstime.pay.view.ScanCodePayView;

public class ScanCodePayPresenter extends BasePresenter {

    private ScanCodePayModel scanCodePayModel;
    private ScanCodePayView scanCodePayView;

    public ScanCodePayPresenter(Context context, BaseView baseView) {
        super(context, baseView);
        this.scanCodePayView = (ScanCodePayView) baseView;
        this.scanCodePayModel = new ScanCodePayModel(context, this);
    }

    public void questShopOrder(String shopID) {
        scanCodePayModel.questShopOrder(shopID);
    }

    public void questScanCodeOrderPayThread(String PayPassword,
                                            String BillType,
                                            String BillNumber,
                                            String BillMoney,
                                            String Channel) {
        scanCodePayModel.questScanCodeOrderPayThread(PayPassword, BillType, BillNumber, BillMoney, Channel);
    }

    /**
     * 验证支付密码
     *
     * @param password
     */
    public void questVerificationPayPassword(String password) {
        scanCodePayModel.questVerificationPayPassword(password);
    }

    @Override
    public void getRequestSuccess(String tKey, Object o) {
        // Success routing: password verification goes to setPasswordSuccess and key 27003 (order
        // payment) goes to setTimePaySuccess. Any other key, including the 27001 shop detail, goes
        // to setDataLayout.
        if (ServerConfig.GET_VERIFYPAYPASSWORDL_THREAD.equals(tKey)) {//验证支付密码成功
            scanCodePayView.setPasswordSuccess(o);
        } else if ("27003".equals(tKey)) {
            scanCodePayView.setTimePaySuccess(o);
        } else {
            scanCodePayView.setDataLayout(o);
        }
    }

    @Override
    public void getRequestFail(String tKey, int returnCode, String errorMessage) {
        // Only password failures get their own handler. Payment and detail failures both go to
        // requestFail with the key, so the view can tell them apart.
        if (ServerConfig.GET_VERIFYPAYPASSWORDL_THREAD.equals(tKey)) {//检测支付密码
            scanCodePayView.setPasswordFail(errorMessage);
        } else {
            scanCodePayView.requestFail(tKey, returnCode, errorMessage);
        }
    }

    /**
     * Finish events are dropped here.
     */
    @Override
    public void getRequestFinish(String tKey) {

    }
}
