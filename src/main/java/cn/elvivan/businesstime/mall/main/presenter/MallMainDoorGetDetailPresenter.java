/*
 * Creates a temporary cash record for one goods item on the store pickup detail screen.
 * requestSubmint shows the loader, casts the entity to ExChangedMenuTemple and passes its goods id
 * to reqeustTepRecord, which runs a CreateTempCashRecordThread. A returned MallCashRecord goes to
 * showUIData in a one-item list, and then the activity's time-bean confirmation is shown. Failure
 * codes 22003 and 22004 call their own activity methods, any other failure is toasted, and every
 * path hides the loader.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.mall.CreateTempCashRecordThread;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.activity.MallMainDoorGetDetailActivity;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.out.ExChangedMenuTemple;
import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：门店领取详细界面的Presneter
 */
public class MallMainDoorGetDetailPresenter extends BasePresenter<BaseActivity>
{
    private final String TAG = "MallMainDoorGetDetailPresenter";
    private MallMainDoorGetDetailActivity activity = null;

    public MallMainDoorGetDetailPresenter(ViewInterfaces showViews) {
        this.mShowView =  showViews;
        // The view must be a MallMainDoorGetDetailActivity, or construction throws
        // ClassCastException. This typed reference is what reaches the time-bean methods.
        activity = (MallMainDoorGetDetailActivity)showViews;
    }

    @Override
    public void requestListData(int startIndex)
    {

    }

    private void reqeustTepRecord(int goodID){
        final CreateTempCashRecordThread thread = new CreateTempCashRecordThread();
        thread.setContext((Context)mShowView);
        thread.setGoodsId(goodID);
        thread.settListener(new INetRequestListener() {
            @Override
            public void onNetApiStart(String tKey) {
                LogUtils.e(TAG,"==request==getView==："+"onNetApiStart===key"+tKey);
            }

            @Override
            public void onNetApiSuccess(String tKey, Object obj, String message) {

                MallCashRecord record = (MallCashRecord)obj;
                // A null record skips both the display and the confirmation; the loader is still
                // hidden.
                if(record != null){
                    List<InBaseEntity> list = new ArrayList<>();
                    list.add(record);
                    mShowView.showUIData(list);
                    activity.showTimeBeanSure();
                }
                mShowView.hideLoad();
            }

            @Override
            public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
                // For example, returnCode 22003 calls showTimeBeanShort, 22004 calls
                // showTimeBeanExChangedFinish, and any other code, such as 500, toasts
                // errorMessage.
                if(returnCode == 22003){
                    activity.showTimeBeanShort();
                }else if(returnCode == 22004){
                    activity.showTimeBeanExChangedFinish();
                }else
                 Utils.showToast(errorMessage,activity);

                mShowView.hideLoad();
            }

            @Override
            public void onNetApiFinish(String tKey) {
                mShowView.hideLoad();
            }
        });
        thread.start();

    }

    @Override
    public void requestSubmint(OutBaseEntity entity)
    {
        super.requestSubmint(entity);
        mShowView.showLoad();
        // Needs a non-null ExChangedMenuTemple. The cast and getGoodId run after showLoad, so a
        // null or another type throws before any request starts.
        ExChangedMenuTemple temp = (ExChangedMenuTemple)entity;
        reqeustTepRecord(temp.getGoodId());
    }
}
