/*
 * Connects the store main screen to StoreMainModel: calls from the view go straight to the model,
 * and the model reports back through getRequestSuccess, getRequestFail and getRequestFinish. The
 * constructor casts the given view to StoreMainView, so any other BaseView fails there with
 * ClassCastException. Requests that delete services or load a receipt open a loading dialog first,
 * and the success callback closes it.
 */
package cn.elvivan.businesstime.store.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.base.BasePresenter;
import cn.elvivan.businesstime.common.base.BaseView;
import cn.elvivan.businesstime.common.bean.ServiceIdNo;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.store.model.StoreMainModel;
import cn.elvivan.businesstime.store.view.StoreMainView;

import java.util.List;

public class StoreMainPresenter extends BasePresenter {

    public StoreMainView storeMainView;
    public StoreMainModel storeMainModel;

    public StoreMainPresenter(Context context, BaseView baseView) {
        super(context, baseView);
        storeMainView = (StoreMainView) baseView;
        storeMainModel = new StoreMainModel(context, this);
    }

    public void requestNetData() {
        storeMainModel.requestNetData();
    }

    /**
     * 删除店铺服务
     */
    public void requestDeleteShopServiceThread(List<ServiceIdNo> serviceIds, int operationType) {
        LoadingProgressDialog.startProgressDialog("loading...", context);
        storeMainModel.requestDeleteShopServiceThread(serviceIds, operationType);
    }

    /**
     * pageIndex and deleteCount are forwarded unchanged, and unlike the delete request this one
     * opens no dialog.
     */
    public void queryShopServicesThread(int pageIndex, int deleteCount) {
        storeMainModel.queryShopServicesThread(pageIndex, deleteCount);
    }

    /**
     * 分享服务和优惠券
     * @param ServiceId 	服务标识
     * @param CashCoupon 	优惠券金额
     * @param ExpireTime	失效时间
     */
    public void requestShareThread(String ServiceId, String CashCoupon, String ExpireTime) {
        storeMainModel.shareThread(ServiceId, CashCoupon, ExpireTime);
    }

    /**
     * 获取最新收款详情信息
     * @param payCode 支付码
     */
    public void  queryReceiptDetailThread(String payCode){
        LoadingProgressDialog.startProgressDialog("loading...", context);
        storeMainModel.queryReceiptDetailThread(payCode);
    }

    /**
     * The dialog is stopped before the key is checked, so it closes on any success, even when the
     * key matches none of the branches and the result is dropped. Each known key maps to one view
     * method. For example, key 5008 hands o to setServiceList, 5007 calls setDeleteService without
     * o, and only 4007 passes the key along with o.
     */
    @Override
    public void getRequestSuccess(String tKey, Object o) {
        LoadingProgressDialog.stopProgressDialog();
        if ("5001".equals(tKey)) {
            storeMainView.setDataLayout(o);
        } else if ("5008".equals(tKey)){
            storeMainView.setServiceList(o);
        }else if ("5007".equals(tKey)){
            storeMainView.setDeleteService();
        }else if ("17007".equals(tKey)){
            storeMainView.setShared(o);
        }else if ("4007".equals(tKey)){
            storeMainView.requestSuccess(tKey,o);
        }
    }

    @Override
    public void getRequestFail(String tKey, int returnCode, String errorMessage) {
        storeMainView.requestFail(tKey, returnCode, errorMessage);
    }

    @Override
    public void getRequestFinish(String tKey) {
        storeMainView.requestFinish(tKey);
    }
}
