/*
 * Encrypts and decrypts strings with DES in CBC mode and PKCS5 padding, returning ciphertext as
 * standard Base64. Each instance fixes one of two built-in keys at construction, and the same
 * bytes also serve as the IV. A new Cipher is built for every call, so an instance keeps no cipher
 * state between calls.
 */
package cn.elvivan.businesstime.common.utils;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密工具（DES/CBC/PKCS5Padding，密钥兼作向量，密文为Base64文本）.
 * 旧版接口（完整http地址）与新版命令接口各用一把密钥。
 */
public class DESTools {

	// 旧版接口密钥
	private static final String OLD_KEY = "Ev2015Ap";
	// 新版命令接口密钥
	private static final String NEW_KEY = "Ev2017Cm";

	/**
	 * Used both as the DES key and as the CBC IV, so it must be exactly 8 bytes; both built-in
	 * keys are 8 characters long.
	 */
	private final byte[] key;

	/**
	 * 默认按旧版接口密钥
	 */
	public DESTools() {
		this(true);
	}

	/**
	 * @param isOldInf 是否旧版接口
	 */
	public DESTools(boolean isOldInf) {
		key = (isOldInf ? OLD_KEY : NEW_KEY).getBytes();
	}

	/**
	 * 加密
	 */
	public String encode(String src) throws Exception {
		// Uses the standard Base64 alphabet with '+', '/' and padding, unlike CompressUtil's
		// URL-safe form.
		return Base64.getEncoder().encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(src.getBytes("UTF-8")));
	}

	/**
	 * 解密
	 */
	public String decode(String src) throws Exception {
		// Input must be Base64 made with the same key; with a different key, padding checks
		// usually fail and throw.
		return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(src)), "UTF-8");
	}

	private Cipher getCipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
		return cipher;
	}
}
