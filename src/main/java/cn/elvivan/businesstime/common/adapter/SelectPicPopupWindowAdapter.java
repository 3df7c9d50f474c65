/*
 * Lists service categories in the same row layout as the sequence filter list and marks the
 * category whose orderIndex equals curRootPosition. The mark is shown only through the text view's
 * selected state. The highlighted value is fixed at construction.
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
 * 服务分类adapter
 */
public class SelectPicPopupWindowAdapter extends BaseAdapter {
	private Context context;
	private int curRootPosition;//当前选中分类的orderIndex
	private List<SysClassify> categroyList;
	
	public SelectPicPopupWindowAdapter(Context context, int curRootPosition, List<SysClassify> categroyList) {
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

		if (convertView == null) {
			// Uses the same row layout as FilterSequenceAdapter, so both lists look alike apart
			// from the row background.
			convertView = LayoutInflater.from(context).inflate(R.layout.common_filter_sequence_adapter, parent, false);
		}

		TextView categoryName_tv = ViewHolder.get(convertView, R.id.tv_categoryName);
		
		// Only the text's selected state changes here; the row background is left untouched. The
		// else branch clears the state that a recycled row may still carry.
		if (curRootPosition == categroyList.get(position).getOrderIndex()) {//如果该分类项为选中高亮
			categoryName_tv.setSelected(true);
		} else {
			categoryName_tv.setSelected(false);
		}
		
		categoryName_tv.setText(categroyList.get(position).getClassifyName());
		
		return convertView;
	}
}
