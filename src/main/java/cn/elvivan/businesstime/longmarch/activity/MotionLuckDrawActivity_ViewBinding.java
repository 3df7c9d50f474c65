/*
 * Connects the view fields of MotionLuckDrawActivity to the views found under a given root view,
 * and clears them again. The constructor looks up each id with findRequiredViewAsType, which
 * throws if a view is missing or has the wrong type. unbind sets the same fields back to null. The
 * binding can be unbound only once; a second unbind call throws.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.IconTitleBar;

public class MotionLuckDrawActivity_ViewBinding<T extends MotionLuckDrawActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup passes the name of its target field, so a missing or mistyped view is reported
     * against that field, and the first such failure stops the binding.
     */
    public MotionLuckDrawActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvMldCount = Utils.findRequiredViewAsType(source, R.id.tv_mld_count, "field 'tvMldCount'", TextView.class);
        target.tvMldGetReward = Utils.findRequiredViewAsType(source, R.id.tv_mld_getReward, "field 'tvMldGetReward'", TextView.class);
        target.tvMldTime = Utils.findRequiredViewAsType(source, R.id.tv_mld_time, "field 'tvMldTime'", TextView.class);
        target.tvMldReward1 = Utils.findRequiredViewAsType(source, R.id.tv_mld_reward1, "field 'tvMldReward1'", TextView.class);
        target.tvMldReward2 = Utils.findRequiredViewAsType(source, R.id.tv_mld_reward2, "field 'tvMldReward2'", TextView.class);
        target.tvMldReward3 = Utils.findRequiredViewAsType(source, R.id.tv_mld_reward3, "field 'tvMldReward3'", TextView.class);
        target.tvMldReward8 = Utils.findRequiredViewAsType(source, R.id.tv_mld_reward8, "field 'tvMldReward8'", TextView.class);
        target.tvMldStart = Utils.findRequiredViewAsType(source, R.id.tv_mld_start, "field 'tvMldStart'", TextView.class);
        target.tvMldReward4 = Utils.findRequiredViewAsType(source, R.id.tv_mld_reward4, "field 'tvMldReward4'", TextView.class);
        target.tvMldReward7 = Utils.findRequiredViewAsType(source, R.id.tv_mld_reward7, "field 'tvMldReward7'", TextView.class);
        target.tvMldReward6 = Utils.findRequiredViewAsType(source, R.id.tv_mld_reward6, "field 'tvMldReward6'", TextView.class);
        target.tvMldReward5 = Utils.findRequiredViewAsType(source, R.id.tv_mld_reward5, "field 'tvMldReward5'", TextView.class);
        target.tvMldGame = Utils.findRequiredViewAsType(source, R.id.tv_mld_game, "field 'tvMldGame'", TextView.class);
        target.llMldRecord = Utils.findRequiredViewAsType(source, R.id.ll_mld_record, "field 'llMldRecord'", RelativeLayout.class);
        target.itMldTitle = Utils.findRequiredViewAsType(source, R.id.it_mld_title, "field 'itMldTitle'", IconTitleBar.class);
        target.rlMldAimation = Utils.findRequiredViewAsType(source, R.id.rl_mld_aimation, "field 'rlMldAimation'", RelativeLayout.class);
        target.tvMldTime2 = Utils.findRequiredViewAsType(source, R.id.tv_mld_time2, "field 'tvMldTime2'", TextView.class);
        target.tvMldGetReward2 = Utils.findRequiredViewAsType(source, R.id.tv_mld_getReward2, "field 'tvMldGetReward2'", TextView.class);
        target.rlText = Utils.findRequiredViewAsType(source, R.id.rl_text, "field 'rlText'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so this binding is spent.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvMldCount = null;
        target.tvMldGetReward = null;
        target.tvMldTime = null;
        target.tvMldReward1 = null;
        target.tvMldReward2 = null;
        target.tvMldReward3 = null;
        target.tvMldReward8 = null;
        target.tvMldStart = null;
        target.tvMldReward4 = null;
        target.tvMldReward7 = null;
        target.tvMldReward6 = null;
        target.tvMldReward5 = null;
        target.tvMldGame = null;
        target.llMldRecord = null;
        target.itMldTitle = null;
        target.rlMldAimation = null;
        target.tvMldTime2 = null;
        target.tvMldGetReward2 = null;
        target.rlText = null;

        // Dropping the reference lets the activity be garbage-collected and makes any later unbind
        // call fail.
        this.target = null;
    }
}
