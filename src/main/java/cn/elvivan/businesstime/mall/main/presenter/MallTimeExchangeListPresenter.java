/*
 * Loads the user's cash-record list once, when a view is attached, and shows it. The records are
 * copied into a base-entity list for the view. Failures show a toast and are also reported to the
 * view. No paging is done, so requestListData does nothing.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.mall.MallUserCashRecordsThread;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;

import java.util.ArrayList;
import java.util.List;

public class MallTimeExchangeListPresenter<MallTimeExchangeListActivity> extends BasePresenter<BaseActivity> {

    public MallTimeExchangeListPresenter(ViewInterfaces showView) {
        this.mShowView = showView;
    }

    @Override
    public void attachView(BaseActivity view) {
        super.attachView(view);
        mShowView.showLoad();
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        MallUserCashRecordsThread mallUserCashRecordsThread = new MallUserCashRecordsThread();
        mallUserCashRecordsThread.setContext((Context) mShowView);
        mallUserCashRecordsThread.settListener(new INetRequestListener() {
            @Override
            public void onNetApiStart(String tKey) {
                // The indicator is hidden as soon as the request starts, and again on success,
                // failure and finish.
                mShowView.hideLoad();
            }

            @Override
            public void onNetApiSuccess(String tKey, Object obj, String message) {
                ArrayList<MallCashRecord> mList = (ArrayList<MallCashRecord>) obj;
                List<InBaseEntity> mArray = new ArrayList<>();
                // The payload must be an ArrayList of MallCashRecord; each record is added to a
                // list typed by the base entity that the view accepts.
                for (MallCashRecord cashRecord : mList) {
                    mArray.add(cashRecord);
                }
                mShowView.showUIData(mArray);
                mShowView.hideLoad();
            }

            @Override
            public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
                Utils.showToast(errorMessage,(Context) mShowView);
                mShowView.hideLoad();
                // The toast and the view's failure callback both receive the same error message.
                mShowView.showUIDataFail(tKey,returnCode,errorMessage);
            }

            @Override
            public void onNetApiFinish(String tKey) {
                mShowView.hideLoad();
            }
        });
        mallUserCashRecordsThread.start();
    }

    @Override
    public void requestListData(int startIndex) {

    }
}
