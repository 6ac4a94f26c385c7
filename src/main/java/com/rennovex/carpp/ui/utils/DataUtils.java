/*
 * Joins byte arrays in order: one pass sums the lengths to size the result, a second copies each
 * part at the running offset, so parts of 2 and 3 bytes land at 0 and 2 of a 5-byte array.
 */
package com.rennovex.carpp.ui.utils;

/**
 * 打印数据的字节拼接
 */
public class DataUtils {

	/** 按顺序把各段字节接成一个数组 */
	public static byte[] byteArraysToBytes(byte[][] data) {
		int length = 0;
		for (byte[] part : data) {
			length += part.length;
		}
		byte[] bytes = new byte[length];
		int pos = 0;
		for (byte[] part : data) {
			System.arraycopy(part, 0, bytes, pos, part.length);
			pos += part.length;
		}
		return bytes;
	}
}
