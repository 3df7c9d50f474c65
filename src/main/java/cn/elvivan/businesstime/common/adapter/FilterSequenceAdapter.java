/*
 * Shows a list of service categories as text rows and highlights the row whose orderIndex equals
 * curRootPosition. A highlighted row gets both a selected background and a selected text state.
 * Callers move the highlight through setCurRootPosition.
 */
package cn.elvivan.businesstime.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.List;

/** 
 * 服务分类列表
 */
public class FilterSequenceAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds a category orderIndex, not a list index, so it matches a category by its order value
	 * wherever that category sits in the list.
	 */
	private int curRootPosition;
	private List<SysClassify> categroyList;
	/**
	 * The new value is read on the next getView, so rows already drawn change only when the list
	 * redraws, for example after notifyDataSetChanged.
	 */
	public void setCurRootPosition(int curRootPosition) {
		this.curRootPosition = curRootPosition;
	}

	public FilterSequenceAdapter(Context context,int curRootPosition, List<SysClassify> categroyList) {
		this.context = context;
		this.curRootPosition = curRootPosition;
		this.categroyList = categroyList;
	}

	@Override
	public int getCount() {

		return categroyList != null ? categroyList.size() : 0;

	}

	@Override
	public SysClassify getItem(int position) {
		return categroyList != null ? categroyList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as it is; only its background, selected state and text are
		// rewritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.common_filter_sequence_adapter, parent, false);
		}

		TextView categoryName_tv = ViewHolder.get(convertView, R.id.tv_categoryName);
		
		// If curRootPosition is 3, the item with orderIndex 3 is highlighted whatever its position
		// in the list. Both branches set state because a recycled row still carries the previous
		// row's look.
		if (curRootPosition == categroyList.get(position).getOrderIndex()) {//如果该分类项为选中高亮
			convertView.setBackgroundResource(R.drawable.business_module_categroysequencelist_itembackgroundselected);
			categoryName_tv.setSelected(true);
		} else {
			convertView.setBackgroundResource(R.drawable.business_module_categroysequencelist_itembackground);
			categoryName_tv.setSelected(false);
		}
		
		categoryName_tv.setText(categroyList.get(position).getClassifyName());
		
		return convertView;
	}
		

}
