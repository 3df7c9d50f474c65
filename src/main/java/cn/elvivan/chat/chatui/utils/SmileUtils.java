/*
 * Wraps message text in a Spannable without adding any spans, so the text is shown as typed.
 */
package cn.elvivan.chat.chatui.utils;

import android.content.Context;
import android.text.Spannable;

public class SmileUtils {

    /**
     * 把消息文字转成可带表情图片的Spannable。应用里没有表情图片，表情符号按原文显示。
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text);
    }
}
