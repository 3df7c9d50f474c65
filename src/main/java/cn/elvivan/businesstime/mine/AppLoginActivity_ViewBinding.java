/*
 * Connects the layout's views to AppLoginActivity's annotated fields and clears them again. The
 * constructor looks up each view ID in the source view and assigns it to the target field. unbind
 * sets all those fields to null and drops the target.
 */
package cn.elvivan.businesstime.mine;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;

public class AppLoginActivity_ViewBinding<T extends AppLoginActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Each lookup is required and checked against the field's declared type. The quoted field name
   * is only used to make the error message clear if a view is missing or has the wrong type, so
   * every ID used here must exist in the layout.
   */
  public AppLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.phoneImg = Utils.findRequiredViewAsType(source, R.id.phoneImg, "field 'phoneImg'", ImageView.class);
    target.etLoginAccount = Utils.findRequiredViewAsType(source, R.id.etLoginAccount, "field 'etLoginAccount'", EditText.class);
    target.pwdImg = Utils.findRequiredViewAsType(source, R.id.pwdImg, "field 'pwdImg'", ImageView.class);
    target.etLoginPwd = Utils.findRequiredViewAsType(source, R.id.etLoginPwd, "field 'etLoginPwd'", EditText.class);
    target.cbAlaHidePwd = Utils.findRequiredViewAsType(source, R.id.cbAlaHidePwd, "field 'cbAlaHidePwd'", CheckBox.class);
    target.rlAlaPwdLayout = Utils.findRequiredViewAsType(source, R.id.rlAlaPwdLayout, "field 'rlAlaPwdLayout'", RelativeLayout.class);
    target.verificationImg = Utils.findRequiredViewAsType(source, R.id.verificationImg, "field 'verificationImg'", ImageView.class);
    target.etAlaVerification = Utils.findRequiredViewAsType(source, R.id.etAlaVerification, "field 'etAlaVerification'", EditText.class);
    target.tvAlaVerification = Utils.findRequiredViewAsType(source, R.id.tvAlaVerification, "field 'tvAlaVerification'", TextView.class);
    target.rlAlaVerificationLayout = Utils.findRequiredViewAsType(source, R.id.rlAlaVerificationLayout, "field 'rlAlaVerificationLayout'", RelativeLayout.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
    target.tvAlaForgetPwd = Utils.findRequiredViewAsType(source, R.id.tvAlaForgetPwd, "field 'tvAlaForgetPwd'", TextView.class);
    target.tvAlaRegister = Utils.findRequiredViewAsType(source, R.id.tvAlaRegister, "field 'tvAlaRegister'", TextView.class);
    target.thirdLogin = Utils.findRequiredViewAsType(source, R.id.thirdLogin, "field 'thirdLogin'", TextView.class);
    target.ivAlaWechat = Utils.findRequiredViewAsType(source, R.id.ivAlaWechat, "field 'ivAlaWechat'", ImageView.class);
    target.ivAlaQq = Utils.findRequiredViewAsType(source, R.id.ivAlaQq, "field 'ivAlaQq'", ImageView.class);
    target.ivAlaBack = Utils.findRequiredViewAsType(source, R.id.ivAlaBack, "field 'ivAlaBack'", ImageView.class);
    target.tlAlaTable = Utils.findRequiredViewAsType(source, R.id.tlAlaTable, "field 'tlAlaTable'", TabLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call is rejected here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phoneImg = null;
    target.etLoginAccount = null;
    target.pwdImg = null;
    target.etLoginPwd = null;
    target.cbAlaHidePwd = null;
    target.rlAlaPwdLayout = null;
    target.verificationImg = null;
    target.etAlaVerification = null;
    target.tvAlaVerification = null;
    target.rlAlaVerificationLayout = null;
    target.btnLogin = null;
    target.tvAlaForgetPwd = null;
    target.tvAlaRegister = null;
    target.thirdLogin = null;
    target.ivAlaWechat = null;
    target.ivAlaQq = null;
    target.ivAlaBack = null;
    target.tlAlaTable = null;

    // Dropping the reference lets the activity be collected and makes any later unbind call fail
    // the check above.
    this.target = null;
  }
}
