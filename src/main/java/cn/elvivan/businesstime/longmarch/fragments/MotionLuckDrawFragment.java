/*
 * Only inflates the lucky-draw layout; no views are looked up, and initLayout and initData do
 * nothing, so the screen shows the layout's static content.
 */
package cn.elvivan.businesstime.longmarch.fragments;

import android.view.LayoutInflater;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentC;

/**
 * 幸运抽奖页面
 */
public class MotionLuckDrawFragment extends BaseFragmentC {

    @Override
    public View setLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_motion_luck_draw, null);
    }

    @Override
    public void initLayout(View view) {

    }

    @Override
    public void initData() {

    }
}
