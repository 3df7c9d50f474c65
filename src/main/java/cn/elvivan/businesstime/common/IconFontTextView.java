/*
 * Applies the typeface from MMSJTypeFace.getInstance at construction. Only the constructor that
 * takes attributes exists, as used when the view is inflated from a layout.
 */
package cn.elvivan.businesstime.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用图标字体（assets/fonts/iconfont.ttf）显示图标的 TextView
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MMSJTypeFace.getInstance(context));
    }
}
