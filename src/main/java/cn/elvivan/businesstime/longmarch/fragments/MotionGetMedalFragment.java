/*
 * Inflates the get-medal layout and nothing more; initLayout and initData are empty, so no view is
 * bound or filled from code.
 */
package cn.elvivan.businesstime.longmarch.fragments;

import android.view.LayoutInflater;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentC;

public class MotionGetMedalFragment extends BaseFragmentC {
    @Override
    public View setLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_motion_get_medal, null);
    }

    @Override
    public void initLayout(View view) {

    }

    @Override
    public void initData() {

    }
}
