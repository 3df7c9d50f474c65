/*
 * Stores only the ViewInterfaces target. requestListData is empty and requestSubmint keeps the
 * base no-op, so no call on this presenter starts a request.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;

public class ExChangeDetailPresenter<ExChangeDetailActivity> extends BasePresenter<BaseActivity>
{

    public ExChangeDetailPresenter(ViewInterfaces showViews) {
        mShowView = showViews;
    }

    @Override
    public void requestListData(int startIndex)
    {

    }
}
