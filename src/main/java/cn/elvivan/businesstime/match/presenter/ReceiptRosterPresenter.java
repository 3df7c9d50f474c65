/*
 * Loads a game's ranking through ReceiptRosterModel and hands the result to ReceiptRosterView,
 * showing a loading dialog while the request runs.
 */
package cn.elvivan.businesstime.match.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.base.BaseInfoInterface;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.match.presenterModel.ReceiptRosterModel;
import cn.elvivan.businesstime.match.presenterView.ReceiptRosterView;

/**
 * 排行榜
 */
public class ReceiptRosterPresenter implements BaseInfoInterface {

    private Context context;
    private ReceiptRosterView receiptRosterView;
    private ReceiptRosterModel receiptRosterModel;

    public ReceiptRosterPresenter(Context context,
                               ReceiptRosterView ReceiptRosterView) {
        this.context = context;
        receiptRosterView = ReceiptRosterView;

        // The model calls back into this presenter with its results.
        receiptRosterModel = new ReceiptRosterModel(this);
    }

    public void setRequestData(String GameID)
    {
        receiptRosterModel.setRequest(context, GameID);
        /********** 加载动画 **********/
        LoadingProgressDialog.startProgressDialog("loading...", context);
    }

    @Override
    public void getRequestSuccess(String tKey, Object object) {

        // The result goes to setDataLayout whatever the key; tKey is not checked.
        receiptRosterView.setDataLayout(object);
        LoadingProgressDialog.stopProgressDialog();
    }

    @Override
    public void getRequestFail(String tKey, int returnCode, String errorMessage) {
        // A failure only closes the dialog: the view is not told and no message is shown.
        LoadingProgressDialog.stopProgressDialog();
    }

    @Override
    public void getRequestFinish(String tKey) {

    }
}
