/*
 * Binds the fragment's six view fields by id from the inflated layout, and clears them again
 * later. The constructor looks each view up with findRequiredViewAsType, which throws when a view
 * is missing or of the wrong type, so the layout must hold all six ids. unbind nulls the same
 * fields and the stored target; a second unbind throws IllegalStateException.
 */
package cn.elvivan.businesstime.near;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;

public class NearStoreFragment_ViewBinding<T extends NearStoreFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled; it becomes null once unbind has run, which is what the
   * second-call check tests.
   */
  protected T target;

  public NearStoreFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Direct assignment needs the bound fields to be visible within the package, so they cannot be
    // private.
    target.ll_nearby_store_search = Utils.findRequiredViewAsType(source, R.id.ll_nearby_store_search, "field 'll_nearby_store_search'", LinearLayout.class);
    target.ll_nearby_map = Utils.findRequiredViewAsType(source, R.id.ll_nearby_map, "field 'll_nearby_map'", LinearLayout.class);
    target.ll_near_entity = Utils.findRequiredViewAsType(source, R.id.ll_near_entity, "field 'll_near_entity'", LinearLayout.class);
    target.ll_near_distance = Utils.findRequiredViewAsType(source, R.id.ll_near_distance, "field 'll_near_distance'", LinearLayout.class);
    target.pv_near_recycler = Utils.findRequiredViewAsType(source, R.id.pv_near_recycler, "field 'pv_near_recycler'", PullLoadMoreRecyclerView.class);
    target.ll_load_button = Utils.findRequiredViewAsType(source, R.id.ll_load_button, "field 'll_load_button'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_nearby_store_search = null;
    target.ll_nearby_map = null;
    target.ll_near_entity = null;
    target.ll_near_distance = null;
    target.pv_near_recycler = null;
    target.ll_load_button = null;

    this.target = null;
  }
}
