/*
 * Fills and clears the view fields of MotionLuckDrawRecordDetailActivity for ButterKnife, which is
 * what ButterKnife.bind(this) in that activity relies on. The constructor looks up each field's
 * view by id under source and casts it to the field's type. unbind sets every field and the stored
 * target back to null.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.IconTitleBar;

public class MotionLuckDrawRecordDetailActivity_ViewBinding<T extends MotionLuckDrawRecordDetailActivity> implements Unbinder {
  /**
   * Activity whose fields this binding fills; it is null after unbind.
   */
  protected T target;

  public MotionLuckDrawRecordDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout, so
    // every id here must exist in the activity's layout.
    target.itMmlTitle = Utils.findRequiredViewAsType(source, R.id.it_mml_title, "field 'itMmlTitle'", IconTitleBar.class);
    target.tvMltType = Utils.findRequiredViewAsType(source, R.id.tv_mlt_type, "field 'tvMltType'", TextView.class);
    target.tvMltTime = Utils.findRequiredViewAsType(source, R.id.tv_mlt_time, "field 'tvMltTime'", TextView.class);
    target.tvMltName = Utils.findRequiredViewAsType(source, R.id.tv_mlt_name, "field 'tvMltName'", TextView.class);
    target.tvMltPhone = Utils.findRequiredViewAsType(source, R.id.tv_mlt_phone, "field 'tvMltPhone'", TextView.class);
    target.tvMltReceive = Utils.findRequiredViewAsType(source, R.id.tv_mlt_receive, "field 'tvMltReceive'", TextView.class);
    target.tvMltReceiveEnd = Utils.findRequiredViewAsType(source, R.id.tv_mlt_receive_end, "field 'tvMltReceiveEnd'", TextView.class);
    target.tvMltAddress = Utils.findRequiredViewAsType(source, R.id.tv_mlt_address, "field 'tvMltAddress'", TextView.class);
    target.tvMltHint = Utils.findRequiredViewAsType(source, R.id.tv_mlt_hint, "field 'tvMltHint'", TextView.class);
    target.tvMltPrizeName = Utils.findRequiredViewAsType(source, R.id.tv_mlt_PrizeName, "field 'tvMltPrizeName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the view references lets the activity's views be collected after unbind.
    target.itMmlTitle = null;
    target.tvMltType = null;
    target.tvMltTime = null;
    target.tvMltName = null;
    target.tvMltPhone = null;
    target.tvMltReceive = null;
    target.tvMltReceiveEnd = null;
    target.tvMltAddress = null;
    target.tvMltHint = null;
    target.tvMltPrizeName = null;

    // Clearing target is what lets a repeat unbind be detected.
    this.target = null;
  }
}
