/*
 * Connects each @BindView field of MotionBandingBraceletActivity to its view inside source, and
 * unbind sets all of them back to null. The constructor does all lookups at once, so every listed
 * id must exist in the layout with the declared view class. unbind works exactly once, because it
 * clears target, and a second call throws.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;

public class MotionBandingBraceletActivity_ViewBinding<T extends MotionBandingBraceletActivity> implements Unbinder {
  protected T target;

  public MotionBandingBraceletActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup passes a field description that findRequiredViewAsType puts in its error when
    // the view is missing or of another class.
    target.rlXmAccount = Utils.findRequiredViewAsType(source, R.id.rlXmAccount, "field 'rlXmAccount'", TextView.class);
    target.rlXm = Utils.findRequiredViewAsType(source, R.id.rlXm, "field 'rlXm'", RelativeLayout.class);
    target.rlMotionRecord = Utils.findRequiredViewAsType(source, R.id.rlMotionRecord, "field 'rlMotionRecord'", RelativeLayout.class);
    target.rlXmTiantian = Utils.findRequiredViewAsType(source, R.id.rlXmTiantian, "field 'rlXmTiantian'", TextView.class);
    target.rlTiantian = Utils.findRequiredViewAsType(source, R.id.rlTiantian, "field 'rlTiantian'", RelativeLayout.class);
    target.btnXmConfirm = Utils.findRequiredViewAsType(source, R.id.btnXmConfirm, "field 'btnXmConfirm'", Button.class);
    target.llXmLayout = Utils.findRequiredViewAsType(source, R.id.llXmLayout, "field 'llXmLayout'", LinearLayout.class);
    target.btnBuyBracelet = Utils.findRequiredViewAsType(source, R.id.btnBuyBracelet, "field 'btnBuyBracelet'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is non-null only until the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlXmAccount = null;
    target.rlXm = null;
    target.rlMotionRecord = null;
    target.rlXmTiantian = null;
    target.rlTiantian = null;
    target.btnXmConfirm = null;
    target.llXmLayout = null;
    target.btnBuyBracelet = null;

    this.target = null;
  }
}
