/*
 * Template base for the match screens: onCreate sets the layout id from setLayoutView, then calls
 * initView, initData and initPrecenter in that order, so subclasses find their views before
 * filling them. The getters wrap resource lookups: a string formatted with one argument, a plain
 * string, and a colour.
 */
package cn.elvivan.businesstime.match.activity;

import android.os.Bundle;

import cn.elvivan.businesstime.common.BaseFragmentActivity;

public abstract class BaseMatchActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(setLayoutView());

        initView();
        initData();
        initPrecenter();
    }

    protected abstract int setLayoutView();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initPrecenter();

    @Override
    public String getFormat(int stringId, String s) {
        return String.format(getResources().getString(stringId), s);

    }

    @Override
    public String getOnString(int stringId) {
        return getResources().getString(stringId);

    }

    @Override
    public int getOnColor(int colorId) {
        return getResources().getColor(colorId);

    }
}
