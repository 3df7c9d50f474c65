/*
 * Shows the logged-in user's avatar, phone number and a membership level badge, and sends taps on
 * two rows to other membership screens. onCreate binds the views once through initView, then
 * onResume runs initValue on every return to the screen, re-reading the current user from
 * MyApplication so a level bought elsewhere appears without recreating the activity. initValue
 * caches that user in sysUser, and onClick later uses its level to choose between the recharge
 * screen and the QR-code screen. With nobody logged in, the views keep their layout defaults and
 * the recharge row does nothing.
 */
package cn.elvivan.businesstime.membership;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;

/**
 * 会员中心
 */

public class MemberShipActivityNew extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout rl_recharge, rl_recharge_other;
    private ImageView tv_level;
    private ImageView iv_photo;
    private TextView tv_phonenumber;
    private TextView tv_membership_recharge;
    /**
     * Filled by initValue on each resume and stays null until then or while nobody is logged in,
     * which makes the rl_recharge tap a no-op.
     */
    private SysUser sysUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_ship_activity_new);
        // Views must be bound here because onResume, which always follows onCreate, calls
        // initValue and writes into them.
        initView();
    }

    private void initValue() {
        sysUser = MyApplication.getInstance().getCurLoginUser();
        if (sysUser != null) {
            ImageViewUtil.setRoundIamgeView(this, iv_photo, sysUser.getUserPicUrl(ImageStyle.E_150w_150h.getName()));
            tv_phonenumber.setText(sysUser.getMobilePhone());
            // Only levels 0 to 3 change the badge; any other value leaves badge and label as they
            // were. Level 0 keeps the label from the layout, and levels 1 to 3 switch it to "我的会员"
            // (my membership).
            if (sysUser.getVipSpreadSign() == 0) {
                tv_level.setImageDrawable(getResources().getDrawable(R.drawable.ic_member_level_0));
            } else if (sysUser.getVipSpreadSign() == 1) {
                tv_membership_recharge.setText("我的会员");
                tv_level.setImageDrawable(getResources().getDrawable(R.drawable.ic_member_level_1));
            } else if (sysUser.getVipSpreadSign() == 2) {
                tv_membership_recharge.setText("我的会员");
                tv_level.setImageDrawable(getResources().getDrawable(R.drawable.ic_member_level_2));
            } else if (sysUser.getVipSpreadSign() == 3) {
                tv_membership_recharge.setText("我的会员");
                tv_level.setImageDrawable(getResources().getDrawable(R.drawable.ic_member_level_3));
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume rather than once in onCreate shows a level bought on a screen
        // opened from here as soon as the user comes back.
        initValue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_recharge:
                if (sysUser != null) {
                    // Level 0 opens the purchase screen; every other value, including negative or
                    // above 3, opens the member QR-code screen, matching the label set in
                    // initValue.
                    if (sysUser.getVipSpreadSign() == 0) {
                        Intent rechargeIntent = new Intent(this, MembershipRechargeActivity.class);
                        startActivity(rechargeIntent);
                    } else {
                        Intent mineMemberShipIntent = new Intent(this, MemberShipQrCodeActivity.class);
                        startActivity(mineMemberShipIntent);
                    }
                }
                break;
            // This row opens its screen without checking login or level.
            case R.id.rl_recharge_other:
                Intent rechargeOtherIntent = new Intent(this, MembershipRechargeOtherActivity.class);
                startActivity(rechargeOtherIntent);
                break;

        }
    }

    /**
     * Must run after setContentView, since findViewById searches the content that was set, and
     * before initValue, which reads these fields.
     */
    public void initView() {
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_level = (ImageView) findViewById(R.id.tv_level);
        tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        tv_membership_recharge = (TextView) findViewById(R.id.tv_membership_recharge);
        rl_recharge = (RelativeLayout) findViewById(R.id.rl_recharge);
        rl_recharge_other = (RelativeLayout) findViewById(R.id.rl_recharge_other);
        rl_recharge.setOnClickListener(this);
        rl_recharge_other.setOnClickListener(this);
    }
}
