/*
 * Connects StoreSettingCardFragment's annotated fields to the views of its inflated layout and
 * later clears them. The constructor is reached through ButterKnife.bind in initLayout. It looks
 * up each id in source and assigns the view, cast to the field's type. unbind, called from the
 * fragment's onDestroyView, nulls every field and then its own target, so binding must happen
 * before unbinding, and each only once.
 */
package cn.elvivan.businesstime.store;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.switchbutton.SwitchButton;

public class StoreSettingCardFragment_ViewBinding<T extends StoreSettingCardFragment> implements Unbinder {
  /**
   * Held from construction until unbind; a null value marks the binding as already cleared.
   */
  protected T target;

  public StoreSettingCardFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // class, and the quoted field name is put into that error message.
    target.tvSsasNo = Utils.findRequiredViewAsType(source, R.id.tv_ssas_no, "field 'tvSsasNo'", TextView.class);
    target.etSscName = Utils.findRequiredViewAsType(source, R.id.et_ssc_name, "field 'etSscName'", EditText.class);
    target.edtSscMun = Utils.findRequiredViewAsType(source, R.id.edt_ssc_mun, "field 'edtSscMun'", EditText.class);
    target.etSscPrice = Utils.findRequiredViewAsType(source, R.id.et_ssc_price, "field 'etSscPrice'", EditText.class);
    target.sbSsasDiscount = Utils.findRequiredViewAsType(source, R.id.sb_ssas_discount, "field 'sbSsasDiscount'", SwitchButton.class);
    target.sbSsasEffective = Utils.findRequiredViewAsType(source, R.id.sb_ssas_effective, "field 'sbSsasEffective'", SwitchButton.class);
    target.countDayHint = Utils.findRequiredViewAsType(source, R.id.count_day_hint, "field 'countDayHint'", TextView.class);
    target.countDay = Utils.findRequiredViewAsType(source, R.id.count_day, "field 'countDay'", TextView.class);
    target.etSscDay = Utils.findRequiredViewAsType(source, R.id.et_ssc_day, "field 'etSscDay'", EditText.class);
    target.rlSscDateLayout = Utils.findRequiredViewAsType(source, R.id.rl_ssc_date_layout, "field 'rlSscDateLayout'", RelativeLayout.class);
    target.tvServiceName1211 = Utils.findRequiredViewAsType(source, R.id.tv_service_name_12_11, "field 'tvServiceName1211'", TextView.class);
    target.etSscCommission = Utils.findRequiredViewAsType(source, R.id.et_ssc_commission, "field 'etSscCommission'", EditText.class);
    target.etSscService = Utils.findRequiredViewAsType(source, R.id.et_ssc_service, "field 'etSscService'", EditText.class);
    target.tvSscConfirm = Utils.findRequiredViewAsType(source, R.id.tv_ssc_confirm, "field 'tvSscConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here with IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSsasNo = null;
    target.etSscName = null;
    target.edtSscMun = null;
    target.etSscPrice = null;
    target.sbSsasDiscount = null;
    target.sbSsasEffective = null;
    target.countDayHint = null;
    target.countDay = null;
    target.etSscDay = null;
    target.rlSscDateLayout = null;
    target.tvServiceName1211 = null;
    target.etSscCommission = null;
    target.etSscService = null;
    target.tvSscConfirm = null;

    // Clearing the reference releases the fragment and makes any later unbind hit the check above.
    this.target = null;
  }
}
