/*
 * Binds the views of a StoreMainFragment layout to the fragment's fields and releases them again
 * through Butter Knife's Unbinder. The constructor finds each id under the given root view and
 * casts it to the field's type; unbind sets the same fields and the stored target back to null, so
 * each binding may be unbound only once.
 */
package cn.elvivan.businesstime.store;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;

public class StoreMainFragment_ViewBinding<T extends StoreMainFragment> implements Unbinder {
  protected T target;

  public StoreMainFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when an id is missing from the layout or
    // has another view type, so each of these ids must exist in the layout the fragment inflates.
    target.shopForbiddenPhone = Utils.findRequiredViewAsType(source, R.id.shop_forbidden_phone, "field 'shopForbiddenPhone'", TextView.class);
    target.shopForbiddenTxt = Utils.findRequiredViewAsType(source, R.id.shop_forbidden_txt, "field 'shopForbiddenTxt'", TextView.class);
    target.shopForbiddenLayout = Utils.findRequiredViewAsType(source, R.id.shop_forbidden_layout, "field 'shopForbiddenLayout'", NestedScrollView.class);
    target.llStoreOrder = Utils.findRequiredViewAsType(source, R.id.ll_store_order, "field 'llStoreOrder'", LinearLayout.class);
    target.llStoreReceivables = Utils.findRequiredViewAsType(source, R.id.ll_store_receivables, "field 'llStoreReceivables'", LinearLayout.class);
    target.llStoreIncome = Utils.findRequiredViewAsType(source, R.id.ll_store_income, "field 'llStoreIncome'", LinearLayout.class);
    target.llStoreBusiness = Utils.findRequiredViewAsType(source, R.id.ll_store_business, "field 'llStoreBusiness'", LinearLayout.class);
    // The field reViewdTxt is bound to the welcome text id; the names differ, so renaming either
    // one means editing this line.
    target.reViewdTxt = Utils.findRequiredViewAsType(source, R.id.tv_store_details_welcom, "field 'reViewdTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.shopForbiddenPhone = null;
    target.shopForbiddenTxt = null;
    target.shopForbiddenLayout = null;
    target.llStoreOrder = null;
    target.llStoreReceivables = null;
    target.llStoreIncome = null;
    target.llStoreBusiness = null;
    target.reViewdTxt = null;

    // Dropping the reference releases the fragment and marks this binding as cleared for the check
    // above.
    this.target = null;
  }
}
