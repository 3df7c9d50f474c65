/*
 * Requests the stored-value member list and adds a member, passing each reply onward. It extends
 * the raw BasePresenterC, so the base field model is not typed as BaseViewC, and both result
 * callbacks cast it before calling it. Each request makes a new thread, copies in its arguments,
 * sets this presenter as listener and starts it. Replies are told apart only by the task key they
 * carry.
 */
package cn.elvivan.businesstime.store.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.store.thread.SSVipAddThread;
import cn.elvivan.businesstime.store.thread.SSVipListThread;

import java.math.BigDecimal;

/**
 * 储值卡Present
 */

public class SSVipPresenter extends BasePresenterC implements INetRequestListener {


    /**
     * The view is stored as model; with the raw base type it has to be cast back to BaseViewC on
     * success and on failure.
     */
    public SSVipPresenter(Context context, BaseViewC model) {
        super(context, model);
    }

    /**
     * 储值会员列表
     *
     * @param HUserID
     */
    public void vipListRequest(String HUserID) {
        SSVipListThread thread = new SSVipListThread();
        thread.setContext(context);
        thread.setHUserID(HUserID);
        thread.settListener(this);
        thread.start();
    }

    /**
     * 添加储值会员
     */
    public void addListRequest( String HUserID,
                                String Number,
                                int VIPInfo,
                                String VipName,
                                BigDecimal RechargeMoney,
                                BigDecimal VipDiscount,
                                BigDecimal PresentedMoney,
                                BigDecimal NewCard,
                                BigDecimal NewCharge,
                                String Remark,
                                int Status,
                                int VID
    ){
        // The twelve arguments, five BigDecimal amounts among them, are set on the thread
        // unchanged. Nothing is checked or computed here, so null amounts reach SSVipAddThread as
        // they are.
        SSVipAddThread thread = new SSVipAddThread();
        thread.setContext(context);
        thread.setHUserID(HUserID);
        thread.setNumber(Number);
        thread.setVIPInfo(VIPInfo);
        thread.setVipName(VipName);
        thread.setRechargeMoney(RechargeMoney);
        thread.setVipDiscount(VipDiscount);
        thread.setPresentedMoney(PresentedMoney);
        thread.setNewCard(NewCard);
        thread.setNewCharge(NewCharge);
        thread.setRemark(Remark);
        thread.setStatus(Status);
        thread.setVID(VID);
        thread.settListener(this);
        thread.start();
    }
    @Override
    public void onNetApiStart(String tKey) {

    }

    /**
     * The cast throws ClassCastException if model holds anything other than a BaseViewC, and the
     * message argument is not forwarded.
     */
    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        ((BaseViewC) model).setDataLayout(tKey,obj);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        ((BaseViewC) model).requestFail(tKey, returnCode, errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }
}
