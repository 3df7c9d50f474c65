/*
 * Loads the mall home screen: once a view is attached it shows a loading state, requests page 1 of
 * two goods lists (types 0 and 1) and, for a logged-in user, the order and wallet summary.
 * Goods-list requests and the bean-claim request report to this presenter's own listener methods,
 * which dispatch on the response key. The wallet query uses its own anonymous listener, which
 * stores the result on the current user and forwards it to the separate MallMainViewInterface. The
 * presenter reads mShowView both as a view and as a Context, so the object passed as the activity
 * must be both.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.longmarch.ReceiveDayUsualThread;
import cn.elvivan.businesstime.common.api.mall.MallGoodsDataThread;
import cn.elvivan.businesstime.common.api.other.QueryOrderAndWalletInfoThread;
import cn.elvivan.businesstime.common.bean.OrderAndWalletInfo;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.out.MainMallOutEntity;
import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;
import cn.elvivan.businesstime.mall.main.ui.MallMainViewInterface;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;

import java.util.List;

public class MallMainPresenter<MallMainActivity> extends BasePresenter<BaseActivity> implements INetRequestListener {

    /**
     * Receives wallet results through updateView; it is separate from mShowView, which receives
     * goods lists and loading-state changes.
     */
    private MallMainViewInterface mallMainViewInterface;

    public MallMainPresenter(ViewInterfaces activity, MallMainViewInterface mallMainViewInterface) {
        // The activity is cast to Context for every request and toast, so it must be a Context as
        // well as a ViewInterfaces.
        mShowView = activity;
        this.mallMainViewInterface = mallMainViewInterface;
    }
    @Override
    public void requestListData(int startIndex) {
    }

    @Override
    public void attachView(BaseActivity view) {
        super.attachView(view);
        // The loading indicator is shown before the requests start; it is hidden when a goods list
        // arrives and in onNetApiFinish.
        mShowView.showLoad();
        firstRequestData();
        requestWallat();
    }

    /**
     * 初始化请求
     */
    private void firstRequestData() {
        // Both lists start at page 1 and are handled by the same "23001" branch of
        // onNetApiSuccess, so each one calls showUIData separately.
        requestData(0, 1);
        requestData(1, 1);
    }

    /**
     * 验证是否登录和钱包信息
     */
    public void requestWallat() {
        // When nobody is logged in, no request is made and the view gets no wallet callback.
        if (MyApplication.getInstance().islogin()){
            QueryOrderAndWalletInfoThread queryOrderAndWalletInfoThread = new QueryOrderAndWalletInfoThread();
            queryOrderAndWalletInfoThread.setContext((Context) mShowView);
            queryOrderAndWalletInfoThread.settListener(new INetRequestListener() {
                @Override
                public void onNetApiStart(String tKey) {

                }

                @Override
                public void onNetApiSuccess(String tKey, Object obj, String message) {

                    LogUtils.e("MallMainPresenter","==doResult()=========requestWallat:"+obj);

                    OrderAndWalletInfo info = (OrderAndWalletInfo) obj;
                    if (info != null) {
                        // The wallet summary is attached to the logged-in user object so other
                        // screens can read it from MyApplication.
                        SysUser user = MyApplication.getInstance().getCurLoginUser();
                        user.setInfo(info);
                        mallMainViewInterface.updateView(tKey,obj,message);
                    }

                    // showUIData(null) is called on success, failure and finish alike, so the view
                    // gets null here as a signal and not as list data.
                    mShowView.showUIData(null);
                }

                @Override
                public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
                    Utils.showToast(errorMessage,(Context) mShowView);
                    mShowView.showUIData(null);
                }

                @Override
                public void onNetApiFinish(String tKey) {
                    mShowView.showUIData(null);
                }
            });
            queryOrderAndWalletInfoThread.start();
        }
    }

    /**
     *领取自然豆
     */
    public void requestDayUsualThread(int bean,int step) {
        // One ReceiveDayUsualThread instance is created lazily and reused: each call overwrites
        // its bean, step, context and listener before start().
        if (receiveDayUsualThread==null){
            receiveDayUsualThread = new ReceiveDayUsualThread();
        }
        receiveDayUsualThread.setBean(bean);
        receiveDayUsualThread.setStep(step);
        receiveDayUsualThread.setContext((Context) mShowView);
        // Results come back to this presenter and are dispatched by key in onNetApiSuccess.
        receiveDayUsualThread.settListener(this);
        receiveDayUsualThread.start();
    }

    /**
     * 请求商品列表数据
     */
    private void requestData(int type, int startIndex) {
        MallGoodsDataThread goodsDataThread = new MallGoodsDataThread();
        goodsDataThread.setContext((Context) mShowView);
        goodsDataThread.setType(type);
        goodsDataThread.settListener(this);
        goodsDataThread.setPagaNumber(startIndex);
        // Every page holds 10 items; startIndex is passed on as the page number, not as an item
        // offset.
        goodsDataThread.setPageSize(10);
        goodsDataThread.start();
    }
    private ReceiveDayUsualThread receiveDayUsualThread;

    @Override
    public void requestSubmint(OutBaseEntity entity) {
        super.requestSubmint(entity);
        // The cast throws ClassCastException for any other OutBaseEntity subtype; a null entity
        // makes no request.
        MainMallOutEntity mainMallOutEntity = (MainMallOutEntity)entity;
        if (mainMallOutEntity != null) {
            requestData(mainMallOutEntity.getmType(), mainMallOutEntity.getFristIndex());
        }
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {

        LogUtils.e("MallMainPresenter","==doResult()=========requestData:"+obj);

        // Key "23001" is a goods page. A null list is ignored, and the loading indicator then
        // stays up until onNetApiFinish.
        if (tKey.equals("23001")) {//商品列表
            List<InBaseEntity> mList = (List<InBaseEntity>)obj;
            if (mList != null) {
                mShowView.showUIData(mList);
                mShowView.hideLoad();
            }
        } else if (tKey.equals("210004")) {
            //本地广播
            LocalBroadcastManager.getInstance((Context) mShowView).sendBroadcast(new Intent("MALL_RECEIVE_BEAN_SUCCESS"));
            //获取钱包信息
            requestWallat();
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        // Failures of both goods-list and bean-claim requests reach the view here with their key,
        // so the view must tell them apart.
        mShowView.showUIDataFail(tKey,returnCode,errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {
        mShowView.hideLoad();
    }
}
