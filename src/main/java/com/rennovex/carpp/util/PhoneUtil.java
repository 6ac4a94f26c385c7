/*
 * Checks mobile numbers against an 11-digit pattern and scores password strength by character
 * classes.
 */
package com.rennovex.carpp.util;

import java.util.regex.Pattern;

/**
 * 手机号与密码的校验
 */
public class PhoneUtil {
	/** 11 位手机号, 1 开头, 第二位 3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNO(String mobile) {
		// The input is trimmed first, so surrounding spaces still match.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * 密码强度: 含数字、小写字母、大写字母、其他字符中的几种 (0-4)
	 */
	public static int checkPwdSecurity(String pwd) {
		boolean digit = false, lower = false, upper = false, other = false;
		for (char c : pwd.toCharArray()) {
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (c >= 'a' && c <= 'z') {
				lower = true;
			} else if (c >= 'A' && c <= 'Z') {
				upper = true;
			} else {
				other = true;
			}
		}
		// Example: "abc123" scores 2 and "Ab_1" scores 4; characters such as Chinese count as
		// other.
		return (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
	}
}
