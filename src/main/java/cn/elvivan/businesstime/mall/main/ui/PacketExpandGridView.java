package cn.elvivan.businesstime.mall.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动视图里的GridView：按全部内容的高度测量，不再自己滚动。
 */
public class PacketExpandGridView extends GridView {

	public PacketExpandGridView(Context context) {
		super(context);
	}

	public PacketExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PacketExpandGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
