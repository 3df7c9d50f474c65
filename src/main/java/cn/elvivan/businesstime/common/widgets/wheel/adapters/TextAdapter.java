package cn.elvivan.businesstime.common.widgets.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 显示一组文字的滚轮适配器，当前选中的一项用深色显示。
 */
public class TextAdapter implements WheelViewAdapter {

	private static final int SELECTED_COLOR = Color.parseColor("#3e3a39");
	private static final int NORMAL_COLOR = Color.parseColor("#aaaaaa");

	private Context context;
	private List<?> items;

	public TextAdapter(Context context, List<?> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView tv = getTextView(convertView);
		tv.setText("");
		return tv;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent, int position) {
		if (index < 0 || index >= getItemsCount()) {
			return getEmptyItem(convertView, parent);
		}
		TextView tv = getTextView(convertView);
		tv.setText(String.valueOf(items.get(index)));
		tv.setTextColor(index == position ? SELECTED_COLOR : NORMAL_COLOR);
		return tv;
	}

	private TextView getTextView(View convertView) {
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		int p = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, p, 0, p);
		tv.setLines(1);
		// 滚轮把项画在自己身上而不加入为子视图，复用的项也要有布局参数才能改文字
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// 文字列表不变，不需通知
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
