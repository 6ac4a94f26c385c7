/*
 * Converts loosely typed map values to int, float and text, falling back to 0 when a value is not
 * numeric.
 */
package com.rennovex.carpp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 列表数据(Map 中的值)的类型转换
 */
public class DataTypeUtil {

	/** 数字或数字文本转为 int, 不是数字时为 0 */
	public static int getInteger(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		try {
			// Parsing as a double lets decimal text convert: "12.7" gives 12, while null reads as
			// "null" and gives 0.
			return (int) Double.parseDouble(String.valueOf(obj).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 数字或数字文本转为 float, 不是数字时为 0 */
	public static float getFloat(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).floatValue();
		}
		try {
			return Float.parseFloat(String.valueOf(obj).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getString(Object obj) {
		return String.valueOf(obj);
	}

	/** 日期显示为 yyyy-MM-dd */
	public static String getDateString(Object date) {
		// The value must be a Date, or the cast throws.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format((Date) date);
	}
}
