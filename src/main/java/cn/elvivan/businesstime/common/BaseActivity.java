/*
 * Base for activities that build themselves through four hooks. onCreate sets the layout id from
 * setLayoutView, then calls initView, initData and initPrecenter in that order, so views exist
 * before data and presenter setup run. The string and colour helpers resolve through the
 * getResources override in BaseFragmentActivity.
 */
package cn.elvivan.businesstime.common;

import android.os.Bundle;

/**
 * Activity基础类
 *
 */
public abstract class BaseActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutView());
        initView();
        initData();
        initPrecenter();
    }

    protected abstract void initPrecenter();

    protected abstract int setLayoutView();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public String getFormat(int id, String name) {
        return String.format(getResources().getString(id), name);
    }

    @Override
    public String getOnString(int id) {
        return getResources().getString(id);
    }

    @Override
    public int getOnColor(int id) {
        return getResources().getColor(id);
    }

}
