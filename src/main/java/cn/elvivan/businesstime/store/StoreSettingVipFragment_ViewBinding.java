/*
 * ButterKnife binding for StoreSettingVipFragment. The constructor looks up each annotated view in
 * the inflated layout and stores it in the fragment's field. unbind nulls the same fields so the
 * fragment no longer holds those views. The fragment creates this binding through ButterKnife.bind
 * in initLayout and calls unbind from onDestroyView.
 */
package cn.elvivan.businesstime.store;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;

public class StoreSettingVipFragment_ViewBinding<T extends StoreSettingVipFragment> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws when the id is missing from the layout or the view has a
   * different type; the quoted field name is used in that error message.
   */
  public StoreSettingVipFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ssvDiscountHead = Utils.findRequiredViewAsType(source, R.id.ssv_discount_head, "field 'ssvDiscountHead'", TextView.class);
    target.ssvDiscountFoot = Utils.findRequiredViewAsType(source, R.id.ssv_discount_foot, "field 'ssvDiscountFoot'", TextView.class);
    target.ssvGiveHead = Utils.findRequiredViewAsType(source, R.id.ssv_give_head, "field 'ssvGiveHead'", TextView.class);
    target.ssvGiveFoot = Utils.findRequiredViewAsType(source, R.id.ssv_give_foot, "field 'ssvGiveFoot'", TextView.class);
    target.edtSsvName = Utils.findRequiredViewAsType(source, R.id.edt_ssv_name, "field 'edtSsvName'", EditText.class);
    target.etSsvMoney = Utils.findRequiredViewAsType(source, R.id.et_ssv_money, "field 'etSsvMoney'", EditText.class);
    target.etSsvDiscount = Utils.findRequiredViewAsType(source, R.id.et_ssv_discount, "field 'etSsvDiscount'", EditText.class);
    target.edtSsvGive = Utils.findRequiredViewAsType(source, R.id.edt_ssv_give, "field 'edtSsvGive'", EditText.class);
    target.edtSsvCard = Utils.findRequiredViewAsType(source, R.id.edt_ssv_card, "field 'edtSsvCard'", EditText.class);
    target.edtSsvRecharge = Utils.findRequiredViewAsType(source, R.id.edt_ssv_recharge, "field 'edtSsvRecharge'", EditText.class);
    target.tvSsvipConfirm = Utils.findRequiredViewAsType(source, R.id.tv_ssvip_confirm, "field 'tvSsvipConfirm'", TextView.class);
    target.rlSsvOpenDiscount = Utils.findRequiredViewAsType(source, R.id.rl_ssv_open_discount, "field 'rlSsvOpenDiscount'", RelativeLayout.class);
    target.rlSsvOpenMoney = Utils.findRequiredViewAsType(source, R.id.rl_ssv_open_money, "field 'rlSsvOpenMoney'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ssvDiscountHead = null;
    target.ssvDiscountFoot = null;
    target.ssvGiveHead = null;
    target.ssvGiveFoot = null;
    target.edtSsvName = null;
    target.etSsvMoney = null;
    target.etSsvDiscount = null;
    target.edtSsvGive = null;
    target.edtSsvCard = null;
    target.edtSsvRecharge = null;
    target.tvSsvipConfirm = null;
    target.rlSsvOpenDiscount = null;
    target.rlSsvOpenMoney = null;

    // Dropping the fragment reference marks the binding as cleared, which the check above relies
    // on.
    this.target = null;
  }
}
