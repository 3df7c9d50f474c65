/*
 * Hosts one of five medal or campaign fragments in a shared container, picked by the integer extra
 * "MOTION_FRAGMENT_TYPE". initView reads the type and opens a fragment transaction, and initData
 * adds the chosen fragment and commits it. So initView must run before initData, or the
 * transaction field is still null when initData uses it.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.longmarch.fragments.MotionBuyMedalFragment;
import cn.elvivan.businesstime.longmarch.fragments.MotionCampaignFragment;
import cn.elvivan.businesstime.longmarch.fragments.MotionGetMedalFragment;
import cn.elvivan.businesstime.longmarch.fragments.MotionGiveMedalFragment;
import cn.elvivan.businesstime.longmarch.fragments.MotionLuckDrawFragment;

public class MotionCommonActivity extends BaseActivity {
    /**
     * Holds the fragment selector from the intent: 1 to 5 pick a fragment, and 0 (the default when
     * the extra is missing) picks none.
     */
    private int type;
    private FragmentManager supportFragmentManager;
    /**
     * Opened in initView but used only in initData, so the two methods share this field. A
     * transaction can be committed once, so initData must not run twice on the same transaction.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_motion_common;
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("MOTION_FRAGMENT_TYPE",0);
        supportFragmentManager = getSupportFragmentManager();
        fragmentTransaction = supportFragmentManager.beginTransaction();
    }

    @Override
    protected void initPrecenter() {

    }

    @Override
    protected void initData(){
        // Each case adds its fragment under a tag equal to its class name, so it can be looked up
        // later with findFragmentByTag. Any type outside 1 to 5, such as 0, matches no case. Then
        // nothing is added, the transaction is never committed and the container stays empty.
        switch (type) {
            case 1:
                MotionBuyMedalFragment mMotionBuyMedalFragment = new MotionBuyMedalFragment();
                fragmentTransaction.add(R.id.ll_common_container, mMotionBuyMedalFragment, "MotionBuyMedalFragment");
                fragmentTransaction.commit();
                break;
            case 2:
                MotionGiveMedalFragment mMotionGiveMedalFragment = new MotionGiveMedalFragment();
                fragmentTransaction.add(R.id.ll_common_container, mMotionGiveMedalFragment, "MotionGiveMedalFragment");
                fragmentTransaction.commit();
                break;
            case 3:
                MotionCampaignFragment mMotionCampaignFragment = new MotionCampaignFragment();
                fragmentTransaction.add(R.id.ll_common_container, mMotionCampaignFragment, "MotionCampaignFragment");
                fragmentTransaction.commit();
                break;
            case 4:
                MotionGetMedalFragment mMotionGetMedalFragment = new MotionGetMedalFragment();
                fragmentTransaction.add(R.id.ll_common_container, mMotionGetMedalFragment, "MotionGetMedalFragment");
                fragmentTransaction.commit();
                break;
            case 5:
                MotionLuckDrawFragment mMotionLuckDrawFragment = new MotionLuckDrawFragment();
                fragmentTransaction.add(R.id.ll_common_container, mMotionLuckDrawFragment, "MotionLuckDrawFragment");
                fragmentTransaction.commit();
                break;
        }
    }

}
