/*
 * Does money arithmetic through BigDecimal so decimal amounts don't pick up binary rounding
 * errors. BigDecimal.valueOf uses the double's shortest decimal text, so add(0.1, 0.2) gives 0.3
 * instead of 0.30000000000000004. Each result is converted back to double, except when both inputs
 * are BigDecimal.
 */
package cn.elvivan.businesstime.common.utils;

import java.math.BigDecimal;

/**
 * 金额精确计算（BigDecimal）
 */
public class MoneyCalculate {

	/**
	 * The number of decimal places kept in a quotient before it is converted back to double.
	 */
	private static final int DIV_SCALE = 10;

	public static double add(double v1, double v2) {
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double subtract(double v1, double v2) {
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double multiply(double v1, double v2) {
		return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double multiply(BigDecimal v1, double v2) {
		return v1.multiply(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static BigDecimal multiply(BigDecimal v1, BigDecimal v2) {
		// Keeps full precision by not converting to double.
		return v1.multiply(v2);
	}

	public static double divide(double v1, double v2) {
		// Example: divide(1, 3) gives 0.3333333333. A divisor of 0 throws ArithmeticException.
		return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 四舍五入保留 scale 位小数
	 */
	public static double round(double v, int scale) {
		// Example: round(2.345, 2) gives 2.35, because valueOf sees exactly 2.345 and half-up
		// rounds the 5 upward.
		return BigDecimal.valueOf(v).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
