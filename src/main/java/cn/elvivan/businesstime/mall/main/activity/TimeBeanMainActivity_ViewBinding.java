/*
 * Binds three views of TimeBeanMainActivity: the constructor looks each id up in source through
 * findRequiredViewAsType, which fails when a view is missing or has the wrong type, and assigns it
 * to the target's field. unbind clears those fields and drops the target reference.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

public class TimeBeanMainActivity_ViewBinding<T extends TimeBeanMainActivity> implements Unbinder {
  protected T target;

  public TimeBeanMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ctbMainTitle = Utils.findRequiredViewAsType(source, R.id.ctb_main_title, "field 'ctbMainTitle'", CommonTitleBar.class);
    target.tvIncomeMoney = Utils.findRequiredViewAsType(source, R.id.tv_income_money, "field 'tvIncomeMoney'", TextView.class);
    target.llWithdraw = Utils.findRequiredViewAsType(source, R.id.ll_withdraw, "field 'llWithdraw'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws, so each binding can be released
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ctbMainTitle = null;
    target.tvIncomeMoney = null;
    target.llWithdraw = null;

    this.target = null;
  }
}
