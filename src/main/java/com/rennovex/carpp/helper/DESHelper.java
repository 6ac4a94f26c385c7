/*
 * Symmetric round trip: getDES encrypts UTF-8 text and returns Base64, and getDESDecode reverses
 * it. Both build a fresh cipher from the same key bytes through cipher().
 */
package com.rennovex.carpp.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 本地保存密码用的 DES 加解密（密钥取前 8 字节，密文为 Base64）。
 */
public class DESHelper {

	public static String getDES(String text, String key) throws Exception {
		// PKCS5 padding rounds up to whole 8-byte blocks: 5 bytes of text give 8 bytes, or 12
		// Base64 characters; 8 bytes give 16, or 24 characters.
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String getDESDecode(String text, String key) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
		return new String(data, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// A key shorter than 8 UTF-8 bytes makes DESKeySpec throw InvalidKeyException.
		DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}
}
