/*
 * Shows the campaign layout as inflated, with no view bound or filled from code, since both
 * initLayout and initData are empty.
 */
package cn.elvivan.businesstime.longmarch.fragments;

import android.view.LayoutInflater;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentC;

/**
 * 生命运动城市主页
 */

public class MotionCampaignFragment extends BaseFragmentC {

    @Override
    public View setLayout(LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.fragment_motion_campaign, null);

        return view;
    }

    @Override
    public void initLayout(View view) {

    }

    @Override
    public void initData() {

    }
}
