/*
 * Submits a merchant application. requestSubmint shows the loading indicator and passes the entity
 * to a settle request thread; success is signalled to the view as showUIData(null), and failure
 * only as a toast. Attaching a view starts no request.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.mall.SettledMallThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.out.MerChantApplyEntity;
import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;

public class MerchantApplySubmitPresent<MerchantApplySubmit> extends BasePresenter<BaseActivity> {
    /**
     * Kept as a tag string; it is not read elsewhere in this class.
     */
    private String TAG = "MerchantApplySubmitPresent";
    public MerchantApplySubmitPresent(ViewInterfaces viewShow) {
        this.mShowView = viewShow;
    }

    @Override
    public void attachView(BaseActivity view) {
        super.attachView(view);
    }

    /**
     * 请求提交申请商家
     */
    private void requestData(MerChantApplyEntity entity) {
        SettledMallThread thread = new SettledMallThread();
        thread.settListener(new INetRequestListener() {
            @Override
            public void onNetApiStart(String tKey) {
            }

            @Override
            public void onNetApiSuccess(String tKey, Object obj, String message) {
                mShowView.hideLoad();
                // null here means the submission succeeded; the reply payload is not passed on.
                mShowView.showUIData(null);
            }

            @Override
            public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
                Utils.showToast(errorMessage,(Context) mShowView);
                mShowView.hideLoad();
            }

            @Override
            public void onNetApiFinish(String tKey) {
                mShowView.hideLoad();
            }
        });
        thread.setContext((Context)mShowView);
        // The thread builds its request parameters from the entity before start() is called.
        thread.requestParamData(entity);
        thread.start();
    }

    @Override
    public void requestListData(int startIndex) {

    }

    @Override
    public void requestSubmint(OutBaseEntity entity) {
        super.requestSubmint(entity);
        mShowView.showLoad();
        // The entity must be a MerChantApplyEntity; other subtypes throw ClassCastException at
        // this cast.
        requestData((MerChantApplyEntity)entity);
    }
}
