/*
 * Binds an address to an order for the confirm-pay screen. requestSubmint casts the entity and
 * starts a BindAddressForOrderThread with this presenter as its listener, then shows the loading
 * view. Success calls showUIData with null, failure passes the key, code and message to
 * showUIDataFail, and finish hides the loader.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.mall.redpacket.BindAddressForOrderThread;
import cn.elvivan.businesstime.mall.main.out.MallPostOrderAddressIDOutEntity;
import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;

public class ComfirmOrderPayPresenter extends BasePresenter<ComfirmOrderPayActivity> implements INetRequestListener {


    public ComfirmOrderPayPresenter(ViewInterfaces showView) {
        mShowView = showView;
    }

    @Override
    public void requestListData(int startIndex) {
    }

    @Override
    public void requestSubmint(OutBaseEntity entity) {
        super.requestSubmint(entity);
        if (entity != null) {
            // A null entity never reaches this line. Any OutBaseEntity that is not a
            // MallPostOrderAddressIDOutEntity makes this cast throw ClassCastException.
            MallPostOrderAddressIDOutEntity OutEntity = (MallPostOrderAddressIDOutEntity) entity;
            if (OutEntity != null) {
                requestBindData(OutEntity);
            }
        }


    }

    /**
     * 绑定地址信息
     */
    private void requestBindData(MallPostOrderAddressIDOutEntity OutEntity) {
        BindAddressForOrderThread bindAddress = new BindAddressForOrderThread(OutEntity);
        bindAddress.settListener(this);
        // The view handed to the constructor must also be a Context, or this cast throws.
        bindAddress.setContext((Context) mShowView);
        bindAddress.start();
        mShowView.showLoad();

    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // Success carries no payload to the view; showUIData always receives null here.
        mShowView.showUIData(null);


    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        mShowView.showUIDataFail(tKey, returnCode, errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {
        mShowView.hideLoad();
    }

}
