/*
 * A thin subclass of the library's CircleImageView that only adds the constructor used by XML
 * inflation.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，即 de.hdodenhof 的 CircleImageView。
 */
public class RoundImageView extends de.hdodenhof.circleimageview.CircleImageView {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
