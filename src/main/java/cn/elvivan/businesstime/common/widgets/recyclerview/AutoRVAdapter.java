/*
 * Base RecyclerView adapter. Each row is inflated from the layout id the subclass returns for its
 * view type and wrapped in the project's ViewHolder, and subclasses bind the data.
 */
package cn.elvivan.businesstime.common.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 适配器基类：子类给出条目布局并绑定数据。
 */
public abstract class AutoRVAdapter extends RecyclerView.Adapter<ViewHolder> {

	protected List<?> list;
	protected Context context;

	public AutoRVAdapter(Context context, List<?> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed with attachToRoot false, so the row's XML layout params take effect
		// and RecyclerView attaches the row itself.
		View view = LayoutInflater.from(context).inflate(onCreateViewLayoutID(viewType), parent, false);
		return new ViewHolder(view);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	public abstract int onCreateViewLayoutID(int viewType);
}
