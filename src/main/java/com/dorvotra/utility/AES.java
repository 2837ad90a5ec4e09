package com.dorvotra.utility;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 下载章节内容的AES解密(Base64密文，密钥为MD5字符串)
 */
public class AES {

	public static String decrypt(String data, String key) throws Exception {
		// A 32-character MD5 string gives 32 key bytes, which means AES-256.
		SecretKeySpec spec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, spec);
		return new String(cipher.doFinal(android.util.Base64.decode(data, android.util.Base64.DEFAULT)), "UTF-8");
	}
}
