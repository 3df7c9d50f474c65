/*
 * Connects the activity's bound fields to the views of its layout and sends clicks on both
 * shop-type layouts to its single onClick, which tells them apart by view id. The constructor
 * fills the fields and attaches the listeners. unbind reverses this by clearing fields and
 * listeners, and it may run only once per binding.
 */
package cn.elvivan.businesstime.store;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

public class OpenStoreChoiceShopTypeActivity_ViewBinding<T extends OpenStoreChoiceShopTypeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can still detach the listener after the target's field has been nulled.
   */
  private View viewShopTypeEntityShopLayout;

  private View viewShopTypeSelfemployedShopLayout;

  public OpenStoreChoiceShopTypeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has another
    // type, so layout and field types must agree.
    target.shopTypeEntityShop = Utils.findRequiredViewAsType(source, R.id.shop_type_entity_shop, "field 'shopTypeEntityShop'", ImageView.class);
    target.shopTypeSelfemployedShop = Utils.findRequiredViewAsType(source, R.id.shop_type_selfemployed_shop, "field 'shopTypeSelfemployedShop'", ImageView.class);
    target.shopTypeTitleBar = Utils.findRequiredViewAsType(source, R.id.shop_type_title_bar, "field 'shopTypeTitleBar'", CommonTitleBar.class);
    view = Utils.findRequiredView(source, R.id.shop_type_entity_shop_layout, "field 'shopTypeEntityShopLayout' and method 'onClick'");
    target.shopTypeEntityShopLayout = Utils.castView(view, R.id.shop_type_entity_shop_layout, "field 'shopTypeEntityShopLayout'", RelativeLayout.class);
    viewShopTypeEntityShopLayout = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before the first one has been
    // handled. This keeps a quick double tap from running onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_type_selfemployed_shop_layout, "field 'shopTypeSelfemployedShopLayout' and method 'onClick'");
    target.shopTypeSelfemployedShopLayout = Utils.castView(view, R.id.shop_type_selfemployed_shop_layout, "field 'shopTypeSelfemployedShopLayout'", RelativeLayout.class);
    viewShopTypeSelfemployedShopLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.shopTypeEntityShop = null;
    target.shopTypeSelfemployedShop = null;
    target.shopTypeTitleBar = null;
    target.shopTypeEntityShopLayout = null;
    target.shopTypeSelfemployedShopLayout = null;

    // Removing the listeners drops their reference to the activity, so the views no longer keep it
    // reachable.
    viewShopTypeEntityShopLayout.setOnClickListener(null);
    viewShopTypeEntityShopLayout = null;
    viewShopTypeSelfemployedShopLayout.setOnClickListener(null);
    viewShopTypeSelfemployedShopLayout = null;

    this.target = null;
  }
}
