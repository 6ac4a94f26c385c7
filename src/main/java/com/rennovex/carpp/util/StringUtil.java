/*
 * String helpers for blank checks, upper-casing and counting Chinese characters.
 */
package com.rennovex.carpp.util;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

	/** null 或只有空白 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 车牌号中的小写字母转为大写 */
	public static String exChangeCapital(String s) {
		return s == null ? null : s.toUpperCase(Locale.ROOT);
	}

	/** 汉字个数 (打印时汉字占两个字符宽) */
	public static int countChineseNum(String s) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Counts the CJK ideograph range U+4E00 to U+9FA5: "京A12345" gives 1, and Chinese
			// punctuation is not counted.
			if (c >= '\u4e00' && c <= '\u9fa5') {
				count++;
			}
		}
		return count;
	}
}
