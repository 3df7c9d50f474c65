/*
 * Butter Knife binder for AppBandingPhoneActivity. The constructor finds each annotated view id
 * under source, casts it to the field's type and stores it in that field of target. unbind nulls
 * those fields and drops target.
 */
package cn.elvivan.businesstime.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

public class AppBandingPhoneActivity_ViewBinding<T extends AppBandingPhoneActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as already unbound.
   */
  protected T target;

  public AppBandingPhoneActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing from source or the view
    // has another type, so the layout must hold all ten ids.
    target.ctbRegOne = Utils.findRequiredViewAsType(source, R.id.ctb_reg_one, "field 'ctbRegOne'", CommonTitleBar.class);
    target.tvRegInvite = Utils.findRequiredViewAsType(source, R.id.tv_reg_invite, "field 'tvRegInvite'", TextView.class);
    target.etRegInvite = Utils.findRequiredViewAsType(source, R.id.et_reg_invite, "field 'etRegInvite'", EditText.class);
    target.tvRegInviteTip = Utils.findRequiredViewAsType(source, R.id.tv_reg_invite_tip, "field 'tvRegInviteTip'", TextView.class);
    target.tvRegAccount = Utils.findRequiredViewAsType(source, R.id.tv_reg_account, "field 'tvRegAccount'", ImageView.class);
    target.etRegAccount = Utils.findRequiredViewAsType(source, R.id.et_reg_account, "field 'etRegAccount'", EditText.class);
    target.btnRegSendcaptcha = Utils.findRequiredViewAsType(source, R.id.btn_reg_sendcaptcha, "field 'btnRegSendcaptcha'", TextView.class);
    target.tvRegImg = Utils.findRequiredViewAsType(source, R.id.tv_reg_img, "field 'tvRegImg'", ImageView.class);
    target.etRegCaptcha = Utils.findRequiredViewAsType(source, R.id.et_reg_captcha, "field 'etRegCaptcha'", EditText.class);
    target.btnReg = Utils.findRequiredViewAsType(source, R.id.btn_reg, "field 'btnReg'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctbRegOne = null;
    target.tvRegInvite = null;
    target.etRegInvite = null;
    target.tvRegInviteTip = null;
    target.tvRegAccount = null;
    target.etRegAccount = null;
    target.btnRegSendcaptcha = null;
    target.tvRegImg = null;
    target.etRegCaptcha = null;
    target.btnReg = null;

    // Clearing target last makes the check above fire on any later call.
    this.target = null;
  }
}
