/*
 * Base fragment that inflates its view through setLayout only the first time and reuses it
 * afterwards, then runs initLayout and initData, in that order, on every onCreateView call before
 * returning the view.
 */
package cn.elvivan.businesstime.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragmentC extends Fragment {

    public View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView outlives view recreation, so initLayout and initData may run again on a view they
        // already set up.
        if (mView == null) {
            mView = setLayout(inflater);
        }
        initLayout(mView);
        initData();
        return mView;
    }

    public int getOnColor(int color) {
        return getResources().getColor(color);
    }

    /**
     * 设置页面布局
     *
     * @param inflater
     * @return
     */
    public abstract View setLayout(LayoutInflater inflater);

    /**
     * 初始化布局
     *
     * @param view
     */
    public abstract void initLayout(View view);

    /**
     * 初始化数据
     */
    public abstract void initData();

}
