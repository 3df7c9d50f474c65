package cn.elvivan.businesstime.mall.main.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.elvivan.businesstime.common.widgets.ExpandGridView;

/**
 * 放在滚动视图里的GridView：按全部内容的高度测量，不再自己滚动。
 */
public class PacketExpandGridView extends ExpandGridView {

	public PacketExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
