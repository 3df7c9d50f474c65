/*
 * Converts full-width characters to half-width ones; null input gives an empty string.
 */
package cn.elvivan.businesstime.common.utils;

/**
 * 字符串处理
 */
public class StringUtils {

	/**
	 * 全角字符转半角
	 */
	public static String toDBC(String input) {
		if (input == null) {
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 becomes a plain space (32). Code points 65281 through 65374 shift down by
			// 65248, so 65281 becomes 33.
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
