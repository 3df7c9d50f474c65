/*
 * Loads the details of one goods item, whose id comes from setGoodID, when the view is attached.
 * It listens to its own request, wraps the single result in a one-element list for the view, and
 * shows a toast on failure.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.mall.QueryMallGoodsInfoThread;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;

import java.util.ArrayList;
import java.util.List;

public class MallTimeExchangeRulerPresenter<MallTimeExchangedRulerActivity> extends BasePresenter<BaseActivity> implements INetRequestListener {

    public MallTimeExchangeRulerPresenter(ViewInterfaces showView){
        this.mShowView = showView;
    }
    @Override
    public void requestListData(int startIndex) {

    }

    @Override
    public void attachView(BaseActivity view) {
        super.attachView(view);
        // setGoodID must be called before attachView; otherwise the request goes out with a null
        // goods id.
        requestData(goodID);
    }

    private void requestData(String goodID) {
        QueryMallGoodsInfoThread queryMallGoodsInfoThread = new QueryMallGoodsInfoThread();
        queryMallGoodsInfoThread.settListener(this);
        queryMallGoodsInfoThread.setContext((Context) mShowView);
        queryMallGoodsInfoThread.setGoodsId(goodID);
        queryMallGoodsInfoThread.start();
        // The indicator is shown after the request starts and is hidden only in onNetApiFinish.
        mShowView.showLoad();
    }

    private String goodID;

    public void setGoodID(String good){
        this.goodID = good;
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        MallGoodsInfo value = (MallGoodsInfo) obj;
        // A null result shows nothing, so the view keeps its previous content.
        if (value!=null){
            List<InBaseEntity> mLists = new ArrayList<InBaseEntity>();
            mLists.add(value);
            mShowView.showUIData(mLists);
        }
    }

    /**
     * On failure the error message is shown. Only onNetApiFinish hides the indicator.
     */
    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        Utils.showToast(errorMessage, (Context) mShowView);
    }

    @Override
    public void onNetApiFinish(String tKey) {
        mShowView.hideLoad();
    }
}
