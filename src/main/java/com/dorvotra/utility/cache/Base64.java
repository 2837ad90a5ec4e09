package com.dorvotra.utility.cache;

/**
 * 缓存文件的Base64编码与解码
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		// NO_WRAP keeps the encoded output on a single line with no line breaks.
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
