package cn.elvivan.businesstime.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class StringUtil {

	/**
	 * 将prefix和postfix之间的字符串着色，并去掉prefix和postfix
	 * @param spContent 原始内容
	 * @param prefix  标记前置符
	 * @param postfix 标记后置符
	 * @param start 开始查找的位置,从0开始
	 * @param color 着色颜色
	 */
	public static void markStringColorWithOutPrefix(SpannableStringBuilder spContent,String prefix, String postfix, int start, int color) {
		// Markers are taken as one character each. The postfix is deleted before the prefix so
		// markStart still points at the prefix. Example: "a“bc”d" colours "bc" and becomes "abcd".
		// The search resumes right after the coloured text.
		int markStart = spContent.toString().indexOf(prefix,start);
		int markEnd = spContent.toString().indexOf(postfix, start);
		if(markStart != -1 && markEnd != -1 && markStart < markEnd)
		{
			spContent.setSpan(new ForegroundColorSpan(color), markStart + 1, markEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spContent.delete(markEnd, markEnd+1);
			
			spContent.delete(markStart, markStart+1);
			markStringColorWithOutPrefix(spContent,prefix, postfix, markEnd - 1, color);
		}
	}
	
	/**
	 * 将中文的""之间的内容变红
	 * @param content
	 * @return
	 */
	public static SpannableStringBuilder markStringColorWithOutPrefix(String content)
	{
		// Colours text between Chinese curly quotes in opaque red (ARGB 0xffff0000).
		return  markStringColorWithOutPrefix(content, "“", "”", 0, 0xffff0000);
	}
	
	public static SpannableStringBuilder markStringColorWithOutPrefix(String content,String prefix, String postfix, int start, int color)
	{
		SpannableStringBuilder spContent = new SpannableStringBuilder(content);
		// No pair, or a postfix before the prefix, returns the text unchanged and uncoloured.
		int markStart = content.indexOf(prefix,start);
		int markEnd = content.indexOf(postfix, start);
		if(markStart != -1 && markEnd != -1 && markStart < markEnd)
		{
			spContent.setSpan(new ForegroundColorSpan(color), markStart + 1, markEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spContent.delete(markEnd, markEnd+1);
			spContent.delete(markStart, markStart+1);
			markStringColorWithOutPrefix(spContent,prefix, postfix, markEnd - 1, color);
		}
		return spContent;
	}
}
