/*
 * Shows a loading indicator when the view attaches, but sends no request here, so nothing in this
 * class ever hides it.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;

public class MerchantSupportApplayPresent<Merchant_SupportApplyActivity> extends BasePresenter<BaseActivity> {
    public MerchantSupportApplayPresent(ViewInterfaces showView) {
        this.mShowView = showView;
    }

    @Override
    public void attachView(BaseActivity view) {
        super.attachView(view);
        mShowView.showLoad();
    }


    @Override
    public void requestListData(int startIndex) {

    }
}
