package cn.elvivan.businesstime.common.utils;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * 对TextView进一步的util
 */
public class TextViewUtil 
{
	/**
	 * setFlags replaces every paint flag, so anti-aliasing is added back afterwards.
	 */
	public static void setDeleteLine(TextView textView)
	{
		textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
	}
}
