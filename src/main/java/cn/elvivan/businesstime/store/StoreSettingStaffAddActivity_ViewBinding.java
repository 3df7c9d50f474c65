/*
 * Connects StoreSettingStaffAddActivity's annotated view fields to the views of its inflated
 * layout, and later releases them. The constructor looks up each view by id under source and casts
 * it to the field's type. ButterKnife's findRequiredViewAsType throws an exception that names the
 * field when a view is missing or has the wrong type. unbind nulls the same fields so the activity
 * stops holding the views, and it may be called only once.
 */
package cn.elvivan.businesstime.store;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.switchbutton.SwitchButton;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

public class StoreSettingStaffAddActivity_ViewBinding<T extends StoreSettingStaffAddActivity> implements Unbinder {
  /**
   * Activity whose fields are filled. It becomes null after unbind, which is how a second unbind
   * is detected.
   */
  protected T target;

  /**
   * source is the root view searched for each id. The quoted string serves only to name the field
   * in the error message.
   */
  public StoreSettingStaffAddActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvSsasConfirm = Utils.findRequiredViewAsType(source, R.id.tv_ssas_confirm, "field 'tvSsasConfirm'", TextView.class);
    target.ssTitle = Utils.findRequiredViewAsType(source, R.id.ss_title, "field 'ssTitle'", CommonTitleBar.class);
    target.tvSsasNo = Utils.findRequiredViewAsType(source, R.id.tv_ssas_no, "field 'tvSsasNo'", TextView.class);
    target.edtSsasName = Utils.findRequiredViewAsType(source, R.id.edt_ssas_name, "field 'edtSsasName'", EditText.class);
    target.tvSsasPost = Utils.findRequiredViewAsType(source, R.id.tv_ssas_post, "field 'tvSsasPost'", TextView.class);
    target.edtSsstaffAddPhone = Utils.findRequiredViewAsType(source, R.id.edt_ssstaff_add_phone, "field 'edtSsstaffAddPhone'", EditText.class);
    target.rbSsasMan = Utils.findRequiredViewAsType(source, R.id.rb_ssas_man, "field 'rbSsasMan'", RadioButton.class);
    target.rbSsasWoman = Utils.findRequiredViewAsType(source, R.id.rb_ssas_woman, "field 'rbSsasWoman'", RadioButton.class);
    target.swbSsasJob = Utils.findRequiredViewAsType(source, R.id.swb_ssas_job, "field 'swbSsasJob'", SwitchButton.class);
    target.swbSsasCashier = Utils.findRequiredViewAsType(source, R.id.swb_ssas_cashier, "field 'swbSsasCashier'", SwitchButton.class);
    target.edtSsstaffAddId = Utils.findRequiredViewAsType(source, R.id.edt_ssstaff_add_id, "field 'edtSsstaffAddId'", EditText.class);
    target.edtSsasMoney = Utils.findRequiredViewAsType(source, R.id.edt_ssas_money, "field 'edtSsasMoney'", EditText.class);
    target.rgSsasSex = Utils.findRequiredViewAsType(source, R.id.rg_ssas_sex, "field 'rgSsasSex'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSsasConfirm = null;
    target.ssTitle = null;
    target.tvSsasNo = null;
    target.edtSsasName = null;
    target.tvSsasPost = null;
    target.edtSsstaffAddPhone = null;
    target.rbSsasMan = null;
    target.rbSsasWoman = null;
    target.swbSsasJob = null;
    target.swbSsasCashier = null;
    target.edtSsstaffAddId = null;
    target.edtSsasMoney = null;
    target.rgSsasSex = null;

    // Dropping the reference marks this binding as cleared.
    this.target = null;
  }
}
