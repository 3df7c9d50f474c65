/*
 * Binds MineVIPCardSpendActivity's list and title bar by id when ButterKnife.bind runs in its
 * onCreate, and nulls both fields in unbind, which that activity calls from onDestroy. Both ids
 * must exist in the content layout; a missing view, or one of the wrong type, throws
 * IllegalStateException naming the field. Because target is cleared on the first unbind(), a
 * second call throws.
 */
package cn.elvivan.businesstime.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

public class MineVIPCardSpendActivity_ViewBinding<T extends MineVIPCardSpendActivity> implements Unbinder {
  protected T target;

  public MineVIPCardSpendActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.common_recycle, "field 'recyclerView'", PullLoadMoreRecyclerView.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.common_titlebar, "field 'titlebar'", CommonTitleBar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.titlebar = null;

    this.target = null;
  }
}
