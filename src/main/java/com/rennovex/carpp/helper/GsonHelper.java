/*
 * One shared Gson parses every reply. fromJson casts unchecked, so a mismatched Type surfaces as
 * ClassCastException where the caller uses the result.
 */
package com.rennovex.carpp.helper;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 用 Gson 解析服务器应答。
 */
public class GsonHelper {

	private static final Gson gson = new Gson();

	@SuppressWarnings("unchecked")
	public static <T> T fromJson(String json, Type type) {
		return (T) gson.fromJson(json, type);
	}
}
