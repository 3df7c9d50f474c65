package cn.elvivan.businesstime.common.utils;

/**
 * 一些常量
 */
public class ConstUtils {

	/**
	 * 时间单位<br>
	 * 毫秒、秒、分、时、天
	 */
	public static enum TimeUnit {
		/**
		 * Units run from smallest to largest, milliseconds first, days last.
		 */
		MSEC, SEC, MIN, HOUR, DAY
	}

	/**
	 * 容量单位
	 */
	public static enum MemoryUnit {
		/** 8 bit **/
		BYTE,
		/** 1024Byte **/
		KB,
		/** 1024KB **/
		MB,
		/** 1024MB */
		GB}

}
