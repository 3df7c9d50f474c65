/*
 * Sends goods-or-service requests (list, add, delete and update) plus the stored-value member
 * list, and routes every reply onward. Each public method creates a new thread object for one
 * request, copies its arguments into it, sets this presenter as listener and calls start(), so no
 * two calls share request state. Replies come back through onNetApiSuccess or onNetApiFail with a
 * task key, and that key is the only thing that tells concurrent replies apart. Both forward the
 * key and the payload to the base class's model field, while the start and finish callbacks do
 * nothing.
 */
package cn.elvivan.businesstime.store.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.store.thread.SSGoodsAddThread;
import cn.elvivan.businesstime.store.thread.SSGoodsDeleteThread;
import cn.elvivan.businesstime.store.thread.SSGoodsListThread;
import cn.elvivan.businesstime.store.thread.SSGoodsUpdateThread;
import cn.elvivan.businesstime.store.thread.SSVipListThread;

import java.math.BigDecimal;
import java.util.List;

public class SSGoodsPresenter extends BasePresenterC<BaseViewC> implements INetRequestListener {


    public SSGoodsPresenter(Context context, BaseViewC baseViewC) {
        super(context, baseViewC);
    }

    /**
     * 商品或者服务列表
     *
     * @param AppUserID
     */
    public void requestGoodsList(String AppUserID) {
        SSGoodsListThread thread = new SSGoodsListThread();
        thread.setContext(context);
        thread.setHUserID(AppUserID);
        thread.settListener(this);
        thread.start();
    }
    /**
     * 储值会员列表
     *
     * @param HUserID
     */
    public void vipListRequest(String HUserID) {
        // This is the same request as SSVipPresenter.vipListRequest, but its reply goes through
        // this presenter's own callbacks.
        SSVipListThread thread = new SSVipListThread();
        thread.setContext(context);
        thread.setHUserID(HUserID);
        thread.settListener(this);
        thread.start();
    }
    /**
     * 商品或者服务新增
     *
     * @param AppUserID
     */
    public void requestAddGoods(String AppUserID,String GoodName,BigDecimal GoodPrice,int ISVipDiscount,BigDecimal Money) {
        SSGoodsAddThread thread = new SSGoodsAddThread();
        thread.setContext(context);
        thread.setAppUserID(AppUserID);
        thread.setGoodName(GoodName);
        thread.setGoodPrice(GoodPrice);
        thread.setISVipDiscount(ISVipDiscount);
        thread.setMoney(Money);

        thread.settListener(this);
        thread.start();
    }
    /**
     * 商品或者服务删除
     *
     * @param AppUserID
     */
    public void requestDeleteGoods(String AppUserID,List<Integer> GoodsIds ) {
        // The id list goes to the thread with no check for null or empty, so SSGoodsDeleteThread
        // decides how those cases behave.
        SSGoodsDeleteThread thread = new SSGoodsDeleteThread();
        thread.setContext(context);
        thread.setAppUserID(AppUserID);
        thread.setGoodsIds(GoodsIds);
        thread.settListener(this);
        thread.start();
    }
    /**
     * 商品或者服务更新
     *
     * @param AppUserID
     */
    public void requestUpdateGoods(String AppUserID,int GoodID,String GoodName,BigDecimal GoodPrice
            ,int ISVipDiscount,BigDecimal Money ) {
        // Unlike requestAddGoods, the update also carries GoodID to pick the existing record,
        // while the other fields match the add request.
        SSGoodsUpdateThread thread = new SSGoodsUpdateThread();
        thread.setContext(context);
        thread.setAppUserID(AppUserID);
        thread.setGoodID(GoodID);
        thread.setGoodName(GoodName);
        thread.setGoodPrice(GoodPrice);
        thread.setISVipDiscount(ISVipDiscount);
        thread.setMoney(Money);
        thread.settListener(this);
        thread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // The message string is dropped, so only the key and the result object reach model.
        model.setDataLayout(tKey,obj);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        model.requestFail(tKey,returnCode,errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }
}
