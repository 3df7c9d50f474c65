package cn.elvivan.businesstime.common.utils;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * 对TextView进一步的util
 */
public class TextViewUtil 
{
	/**
	 * Strike-through is added to the paint's existing flag set.
	 */
	public static void setDeleteLine(TextView textView)
	{
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
