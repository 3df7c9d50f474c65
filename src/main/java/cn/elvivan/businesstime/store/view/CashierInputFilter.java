/*
 * Input filter for money fields: it accepts only digits and a single decimal point, refuses a
 * leading point or a digit after a lone 0, allows at most two decimals and rejects any result
 * above Integer.MAX_VALUE. Returning an empty string blocks the typed text. Returning the replaced
 * part of dest leaves the field unchanged.
 */
package cn.elvivan.businesstime.store.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 金额输入框的 input filter
 */
public class CashierInputFilter implements InputFilter {
    /**
     * Matches text made only of digits and points, including empty text.
     */
    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

    /**
     * @param source 新输入的字符串
     * @param start  新输入的字符串起始下标，一般为0
     * @param end    新输入的字符串终点下标（不含），一般为source长度
     * @param dest   输入之前文本框内容
     * @param dstart 被替换内容在原内容中的起始下标
     * @param dend   被替换内容在原内容中的终点下标（不含）
     * @return 输入内容
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        CharSequence out = "";
        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            out = "";
        } else {
            Matcher matcher = mPattern.matcher(source);
            int index = destText.indexOf(".");
            //已经输入小数点的情况下，只能输入数字，且最多两位小数
            if (destText.contains(".")) {
                if (!matcher.matches()) {
                    out = "";
                } else if (sourceText.contains(".")) {
                    out = "";
                } else if (dend - index > 2) {
                    out = dest.subSequence(dstart, dend);
                } else if (Double.parseDouble(destText + sourceText) > Integer.MAX_VALUE) {
                    out = dest.subSequence(dstart, dend);
                } else {
                    out = dest.subSequence(dstart, dend) + sourceText;
                }
            } else {
                if (!matcher.matches()) {
                    out = "";
                } else if (".".equals(source.toString()) && TextUtils.isEmpty(destText)) {
                    out = "";
                } else if (!".".equals(source.toString()) && "0".equals(destText)) {
                    out = "";
                } else if (sourceText.indexOf(".") != sourceText.lastIndexOf(".")
                        || Double.parseDouble(destText + sourceText) > Integer.MAX_VALUE) {
                    out = dest.subSequence(dstart, dend);
                } else {
                    out = dest.subSequence(dstart, dend) + sourceText;
                }
            }
        }
        return out;
    }
}
