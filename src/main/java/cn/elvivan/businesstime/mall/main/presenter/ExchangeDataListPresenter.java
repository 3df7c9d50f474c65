/*
 * Loads the exchange records for one goods item. requestSubmint shows the loader, casts the entity
 * to MerchantExchangedList and passes its goods id to requestData, which runs a
 * MallSalesCashRecordsThread. The listener turns the returned MallCashRecord list into a
 * List<InBaseEntity> for showUIData, or toasts the error and reports it to showUIDataFail.
 * requestListData is empty, so paging starts no request.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.mall.MallSalesCashRecordsThread;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.out.MerchantExchangedList;
import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：兑换数据的列表的Presenter
 */
public class ExchangeDataListPresenter<ExchangeDataListActivity> extends BasePresenter<BaseActivity>
{

    public ExchangeDataListPresenter(ViewInterfaces showViews) {
        mShowView = showViews;
    }

    @Override
    public void requestListData(int startIndex)
    {

    }

    /**
     * 请求数据信息
     */
    private void requestData(int goodId){
        MallSalesCashRecordsThread thread = new MallSalesCashRecordsThread();
        thread.settListener(new INetRequestListener() {
            @Override
            public void onNetApiStart(String tKey) {
                mShowView.hideLoad();
            }

            @Override
            public void onNetApiSuccess(String tKey, Object obj, String message) {
                List<MallCashRecord> mList = (List<MallCashRecord>)obj;
                // Records are copied one by one because a List<MallCashRecord> is not a
                // List<InBaseEntity> in Java generics, even though each record is accepted as an
                // InBaseEntity.
                List<InBaseEntity> mlist = new ArrayList<>();
                // A null or empty result still reaches showUIData, as an empty list, so the view
                // always receives a list and never null.
                if(mList != null && mList.size() >0){
                    for(MallCashRecord entity : mList){
                        mlist.add(entity);
                    }
                }
                mShowView.showUIData(mlist);
                mShowView.hideLoad();
            }

            @Override
            public void onNetApiFail(String tKey, int returnCode,String errorMessage) {
                // The toast needs the view to be a Context; otherwise this cast throws.
                Utils.showToast(errorMessage,(Context)mShowView);
                mShowView.hideLoad();
                mShowView.showUIDataFail(tKey,returnCode,errorMessage);
            }

            @Override
            public void onNetApiFinish(String tKey) {
                mShowView.hideLoad();
            }
        });
        thread.setGoodsId(goodId);
        thread.start();
    }


    @Override
    public void requestSubmint(OutBaseEntity entity)
    {
        mShowView.showLoad();
        if(entity != null){
            // The cast throws ClassCastException for any non-null entity that is not a
            // MerchantExchangedList.
            MerchantExchangedList model = (MerchantExchangedList)entity;
            requestData(model.getGoodId());
        }
    }
}
