/*
 * Binds the three annotated views of BalanceBillMainActivity: the constructor looks each id up in
 * source and assigns it to the matching field, and unbind clears them. findRequiredViewAsType
 * throws when a view is absent or of another type, naming the field in its message.
 */
package cn.elvivan.businesstime.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.widgets.CommonNoDataView;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

public class BalanceBillMainActivity_ViewBinding<T extends BalanceBillMainActivity> implements Unbinder {
    protected T target;

    public BalanceBillMainActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", CommonTitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", PullLoadMoreRecyclerView.class);
        target.noDataView = Utils.findRequiredViewAsType(source, R.id.nodata_view, "field 'noDataView'", CommonNoDataView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titlebar = null;
        target.recyclerView = null;
        target.noDataView = null;

        // Dropping the activity reference marks this binding as spent.
        this.target = null;
    }
}
