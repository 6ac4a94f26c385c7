/*
 * Compresses a Bitmap into a byte array, either as JPEG at quality 90 or as PNG, which is lossless
 * and ignores the quality value.
 */
package com.rennovex.carpp.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片转字节
 */
public class BitmapUtil {

	/** JPEG 压缩, 用于保存识别图片 */
	public static byte[] compressImageByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** PNG 字节, 用于分享缩略图; needRecycle 时随后回收 bitmap */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			// Recycling comes only after compress, because the bytes must be written from the live
			// bitmap first.
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
