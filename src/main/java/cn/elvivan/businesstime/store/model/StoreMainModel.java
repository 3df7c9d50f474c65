/*
 * Starts the store home-screen network requests: home info and config, receipt detail, shop
 * privilege services, service reorder or delete, and cash-coupon sharing. Each one goes through a
 * request object that gets the context and this model as its listener before start is called. Most
 * request objects are created once, kept in fields and reused with new parameters on later calls;
 * the reorder/delete request is built fresh each time. Results come back through the onNetApi
 * callbacks and are passed on by task key to the BaseInfoInterface given at construction, so
 * callers tell responses apart by mTaskKey.
 */
package cn.elvivan.businesstime.store.model;

import android.content.Context;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.other.cashcoupon.ShareDiscouponThread;
import cn.elvivan.businesstime.common.api.store.QueryReceiptDetailThread;
import cn.elvivan.businesstime.common.api.store.QueryShopServicesThread;
import cn.elvivan.businesstime.common.api.store.ReorderOrDeleteShopServiceThread;
import cn.elvivan.businesstime.common.api.store.StoreHomeThread;
import cn.elvivan.businesstime.common.base.BaseInfoInterface;
import cn.elvivan.businesstime.common.base.BaseModel;
import cn.elvivan.businesstime.common.bean.ServiceIdNo;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.List;

public class StoreMainModel extends BaseModel {

    // 获取首页店铺信息和一些配置
    private StoreHomeThread storeHomeThread;
    // 获取收款信息明细
    private QueryReceiptDetailThread queryReceiptDetailThread;
    // 查询店铺特权设置信息
    private QueryShopServicesThread queryShopServicesThread;
    // 重新排序或者删除服务或者设置服务有效性的接口
    private ReorderOrDeleteShopServiceThread reorderOrDeleteThread1;
    // 分享代金券信息获取
    private ShareDiscouponThread shareThread;

    /**
     * BaseModel holds the context and the callback target; mContext and mBaseInfoInterface used
     * below come from there.
     */
    public StoreMainModel(Context mContext, BaseInfoInterface mBaseInfoInterface) {
        super(mContext, mBaseInfoInterface);
    }

    // 请求网络数据,获取首页店铺信息和一些配置
    public void requestNetData() {
        if (null == storeHomeThread) {
            storeHomeThread = new StoreHomeThread();
        }
        // A missing token becomes an empty string, so the check below returns before start and no
        // callback at all reaches mBaseInfoInterface for this call.
        String accessToken = Utils.replaceNullToEmpty(
                PreferencesUtils.getString(mContext, Constant.ACCESS_TOKEN), "");
        if (Utils.isEmpty(accessToken)) {
            return;
        }
        storeHomeThread.setAccessToken(accessToken);
        storeHomeThread.setContext(mContext);
        storeHomeThread.settListener(this);
        storeHomeThread.start();
    }

    // 查询店铺特权设置信息
    public void queryShopServicesThread(final int pagaNumber, int PagaCount) {
        // Context and listener are set once at creation; each later call only updates the page
        // number before starting again.
        if (null == queryShopServicesThread) {
            queryShopServicesThread = new QueryShopServicesThread();
            queryShopServicesThread.setContext(mContext);
            queryShopServicesThread.settListener(this);
        }
        queryShopServicesThread.setPagaNumber(pagaNumber);
        queryShopServicesThread.start();
    }

    // 删除服务
    public void requestDeleteShopServiceThread(List<ServiceIdNo> serviceIdNo, int operationType) {
        // A new request object replaces the field on every call, so operationType and the id list
        // never carry over from an earlier call.
        reorderOrDeleteThread1 = new ReorderOrDeleteShopServiceThread();
        reorderOrDeleteThread1.setContext(mContext);
        reorderOrDeleteThread1.settListener(this);
        reorderOrDeleteThread1.setOperationType(operationType);
        reorderOrDeleteThread1.setServiceIds(serviceIdNo);
        reorderOrDeleteThread1.start();
    }

    // 分享代金券信息获取
    public void shareThread(String ServiceId, String CashCoupon, String ExpireTime) {
        if (null == shareThread) {
            shareThread = new ShareDiscouponThread();
        }
        shareThread.setContext(mContext);
        shareThread.settListener(this);
        shareThread.setServiceId(ServiceId);
        shareThread.setCashCoupon(CashCoupon);
        shareThread.setExpireTime(ExpireTime);
        shareThread.start();
    }

    // 获取收款信息明细的网络请求
    public void queryReceiptDetailThread(String payCode) {
        if (null == queryReceiptDetailThread) {
            queryReceiptDetailThread = new QueryReceiptDetailThread();
        }
        queryReceiptDetailThread.setContext(mContext);
        queryReceiptDetailThread.settListener(this);
        queryReceiptDetailThread.setPayCode(payCode);
        queryReceiptDetailThread.start();
    }

    /**
     * Start is not reported to mBaseInfoInterface; only success, failure and finish are.
     */
    @Override
    public void onNetApiStart(String mTaskKey) {
        // do nothing
    }

    @Override
    public void onNetApiSuccess(String mTaskKey, Object obj, String jsonString) {
        // Only the task key and parsed object are forwarded; the raw jsonString is dropped.
        mBaseInfoInterface.getRequestSuccess(mTaskKey, obj);
    }

    @Override
    public void onNetApiFail(String mTaskKey, int returnCode, String errorMsg) {
        mBaseInfoInterface.getRequestFail(mTaskKey, returnCode, errorMsg);
    }

    @Override
    public void onNetApiFinish(String mTaskKey) {
        mBaseInfoInterface.getRequestFinish(mTaskKey);
    }
}
