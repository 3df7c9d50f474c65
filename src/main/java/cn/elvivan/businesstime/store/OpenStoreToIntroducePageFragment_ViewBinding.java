/*
 * Binds the fragment's views from the source view into the target's fields. Clicks on the apply
 * button go to target.onClick through a DebouncingOnClickListener, which drops clicks that come
 * too close together. unbind undoes all of this: it clears the three fields, detaches the button
 * listener and drops the target, and a second unbind then throws.
 */
package cn.elvivan.businesstime.store;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

public class OpenStoreToIntroducePageFragment_ViewBinding<T extends OpenStoreToIntroducePageFragment> implements Unbinder {
  protected T target;

  private View toIntroductoryPageApplyBtnView;

  public OpenStoreToIntroducePageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is not found under source, so a
    // layout without the button fails here and not at first use.
    view = Utils.findRequiredView(source, R.id.toIntroductoryPageApply_btn, "field 'toIntroductoryPageApplyBtn' and method 'onClick'");
    target.toIntroductoryPageApplyBtn = Utils.castView(view, R.id.toIntroductoryPageApply_btn, "field 'toIntroductoryPageApplyBtn'", Button.class);
    // The view is kept in a separate field because unbind nulls the target's field but still has
    // to detach the listener from this view.
    toIntroductoryPageApplyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toIntroductoryPageToApplyLayout = Utils.findRequiredViewAsType(source, R.id.toIntroductoryPage_toApply_layout, "field 'toIntroductoryPageToApplyLayout'", RelativeLayout.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", CommonTitleBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toIntroductoryPageApplyBtn = null;
    target.toIntroductoryPageToApplyLayout = null;
    target.titlebar = null;

    toIntroductoryPageApplyBtnView.setOnClickListener(null);
    toIntroductoryPageApplyBtnView = null;

    this.target = null;
  }
}
