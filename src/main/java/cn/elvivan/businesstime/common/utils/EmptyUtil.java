/*
 * Tells whether a string is null or has zero length.
 */
package cn.elvivan.businesstime.common.utils;

/**
 * 字符串工具类,判断字符串是否为空
 */
public class EmptyUtil {
	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		return false;
	}
}
