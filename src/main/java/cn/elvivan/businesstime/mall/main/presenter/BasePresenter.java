/*
 * Base for the mall presenters. It holds a weak reference to an attached view of type T, a
 * ViewInterfaces target that subclasses assign in their constructors, and a slot for a network
 * request. Subclasses must implement requestListData, and they override the empty requestSubmint
 * when they submit data.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 功能：presetner的Base层
 */
public abstract class BasePresenter<T>
{
    protected  Reference<T> mViewRef;
    protected ViewInterfaces mShowView;
    protected BaseNetworkRequest thread = null;

    public void attachView(T view)
    {
        mViewRef = new WeakReference<T>(view); //建立弱持久连接，便于回收内存
    }

    public void detachView() {
        if (mViewRef != null) {
            // Clearing the reference before dropping it also empties it for any other holder of
            // this Reference object.
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /***
     * 上拉加载更多
     */
    public void requestListMore(int startIndex){
        // Loading more just runs requestListData again with the new start index, so each subclass
        // decides what paging does.
        requestListData(startIndex);
    }

    public abstract void requestListData(int startIndex);  //列表的获取数据

    public void requestSubmint(OutBaseEntity entity){}

}
