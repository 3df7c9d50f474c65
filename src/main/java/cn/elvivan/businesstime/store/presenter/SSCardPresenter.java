/*
 * Starts network requests for stored-value cards, either listing them for a user or adding one,
 * and relays each outcome onward. Each request builds a fresh thread object, fills it from the
 * arguments, registers this presenter as its listener and starts it. The thread reports back
 * through the INetRequestListener callbacks, which pass the result or failure, with its task key,
 * to the base class's model field.
 */
package cn.elvivan.businesstime.store.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.store.thread.SSCardAddThread;
import cn.elvivan.businesstime.store.thread.SSCardListThread;

import java.math.BigDecimal;

/**
 * 储值卡
 */

public class SSCardPresenter extends BasePresenterC<BaseViewC> implements INetRequestListener {

    public SSCardPresenter(Context context, BaseViewC baseViewC) {
        super(context, baseViewC);
    }

    public void cardListRequest(String HUserID) {
        SSCardListThread thread = new SSCardListThread();
        thread.setContext(context);
        thread.setHUserID(HUserID);
        thread.settListener(this);
        thread.start();
    }

    /**
     * NeedMoney arrives as a BigDecimal while Amount and EffectiveDays arrive as strings, and each
     * goes to the thread unchanged, with no parsing or checks here.
     */
    public void addCardRequest(String CardName, String UserId, String Amount, BigDecimal NeedMoney, int Type, int Effective, String EffectiveDays) {
        SSCardAddThread thread = new SSCardAddThread();
        thread.setContext(context);
        thread.setCardName(CardName);
        thread.setUserId(UserId);
        thread.setAmount(Amount);
        thread.setNeedMoney(NeedMoney);

        thread.setType(Type);
        thread.setEffective(Effective);
        thread.setEffectiveDays(EffectiveDays);
        thread.settListener(this);
        thread.start();
    }
    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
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
