/*
 * Wraps BigDecimal arithmetic for money values given as doubles, floats or strings; string inputs
 * go through dec and string results through str.
 */
package com.rennovex.carpp.util;

import java.math.BigDecimal;

/**
 * 金额运算, 用 BigDecimal 计算以免浮点误差。字符串结果去掉末尾的 0 (如 "12.50" 得 "12.5", "1250.00" 得 "1250")
 */
public class ArithUtil {

	/** 空串按 0 计 */
	private static BigDecimal dec(String v) {
		// Trims first, so " 12.5 " reads as 12.5; text that is not a number makes the BigDecimal
		// constructor throw NumberFormatException.
		return v == null || v.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(v.trim());
	}

	private static String str(BigDecimal v) {
		return v.stripTrailingZeros().toPlainString();
	}

	public static double add(double v1, double v2) {
		// valueOf uses the double's shortest decimal text, so 0.1 + 0.2 adds as 0.1 and 0.2 and
		// returns 0.3.
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
	}

	public static double sub(String v1, String v2) {
		return dec(v1).subtract(dec(v2)).doubleValue();
	}

	/** 单价 x 数量 */
	public static double mul(float price, int count) {
		// Going through Float.toString keeps 19.9f as 19.9 instead of its binary expansion; times
		// 3 this gives 59.7.
		return new BigDecimal(Float.toString(price)).multiply(BigDecimal.valueOf(count)).doubleValue();
	}

	public static String mul(double v1, String v2) {
		return str(BigDecimal.valueOf(v1).multiply(dec(v2)));
	}

	public static String mul(String v1, String v2) {
		return str(dec(v1).multiply(dec(v2)));
	}

	public static String addDouble(String v1, String v2) {
		return str(dec(v1).add(dec(v2)));
	}

	public static String subDouble(String v1, String v2) {
		return str(dec(v1).subtract(dec(v2)));
	}

	/**
	 * 各支付方式的金额之和是否等于总金额
	 */
	public static boolean judgeEqual(String total, String... parts) {
		BigDecimal sum = BigDecimal.ZERO;
		try {
			for (String part : parts) {
				sum = sum.add(dec(part));
			}
			// compareTo ignores scale, so a total of "100" matches parts "60.00" and "40", where
			// equals would not.
			return dec(total).compareTo(sum) == 0;
		} catch (NumberFormatException e) {
			// An amount that is not a number, such as a lone ".", matches nothing.
			return false;
		}
	}
}
