/*
 * Shows a rank screen with eight tabs, each a MotionRanksFragment built with its index 0 to 7 and
 * paired in order with the eight titles in mTitles. initData looks up the TabLayout and ViewPager
 * and builds the fragments and titles only while mTitles is still null. It then hands the
 * fragments to EvalSlideTitleAdapter, gives it the titles and links the tabs to the pager.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.EvalSlideTitleAdapter;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.longmarch.fragments.MotionRanksFragment;

import java.util.ArrayList;

/**
 * <p>
 * 丝绸之路排行榜activity
 */

public class MotionCamelRanksActivity extends BaseActivity implements View.OnClickListener {

    private String[] mTitles;
    /**
     * A raw list holding the eight fragments in tab order; its order must match mTitles.
     */
    private ArrayList fragmentList;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_motion_camel_ranks;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        TabLayout tl_mcr_tablayout = (TabLayout) findViewById(R.id.tl_mcr_tablayout);
        ViewPager vp_mcr_viewpager = (ViewPager) findViewById(R.id.vp_mcr_viewpager);
        // mTitles doubles as a guard, so a repeated initData on the same instance does not build a
        // second adapter.
        if (mTitles == null) {
            mTitles = new String[]{"丝绸总队", "丝绸一队", "丝绸二队", "丝绸三队", "丝绸四队", "丝绸五队", "丝绸六队", "丝绸七队"};
            fragmentList = new ArrayList();
            // The constructor argument is the tab index: 0 goes with the first title and 7 with
            // the last, so titles and fragments must keep the same count and order.
            MotionRanksFragment mMotionRanksFragment = new MotionRanksFragment(0);
            MotionRanksFragment mMotionRanksFragment1 = new MotionRanksFragment(1);
            MotionRanksFragment mMotionRanksFragment2 = new MotionRanksFragment(2);
            MotionRanksFragment mMotionRanksFragment3 = new MotionRanksFragment(3);
            MotionRanksFragment mMotionRanksFragment4 = new MotionRanksFragment(4);
            MotionRanksFragment mMotionRanksFragment5 = new MotionRanksFragment(5);
            MotionRanksFragment mMotionRanksFragment6 = new MotionRanksFragment(6);
            MotionRanksFragment mMotionRanksFragment7 = new MotionRanksFragment(7);
            fragmentList.add(mMotionRanksFragment);
            fragmentList.add(mMotionRanksFragment1);
            fragmentList.add(mMotionRanksFragment2);
            fragmentList.add(mMotionRanksFragment3);
            fragmentList.add(mMotionRanksFragment4);
            fragmentList.add(mMotionRanksFragment5);
            fragmentList.add(mMotionRanksFragment6);
            fragmentList.add(mMotionRanksFragment7);
            EvalSlideTitleAdapter mEvalSlideTitleAdapter = new EvalSlideTitleAdapter(getSupportFragmentManager(), fragmentList);
            // The adapter takes its tab labels from mTitles through setTitleList, so adding a tab
            // means extending both arrays together.
            mEvalSlideTitleAdapter.setTitleList(mTitles);
            tl_mcr_tablayout.setupWithViewPager(vp_mcr_viewpager);
            vp_mcr_viewpager.setAdapter(mEvalSlideTitleAdapter);
        }

    }

    @Override
    protected void initPrecenter() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }

    }


}
