/*
 * Encrypts request data with DES or AES, decrypts AES responses, and deletes single files by path.
 * Keys come from cutting or padding a string's UTF-8 bytes to the cipher's key length. Two key
 * strings that share their first 8 bytes therefore give the same DES key, and two that share their
 * first 16 bytes give the same AES key.
 */
package com.welrirex.app.util;

import android.util.Base64;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件与加解密工具。
 * 请求参数用 DES/ECB/PKCS5Padding（密钥取 key 的 UTF-8 前8字节，不足补0），
 * 服务器返回用 AES/ECB/PKCS5Padding（密钥取 key 的 UTF-8 字节补0或截成16字节）；
 * 密文都是不换行的标准 Base64，明文为 UTF-8。
 */
public class FileUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static SecretKey desKey(String key) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes(UTF8), 8);
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
	}

	private static SecretKeySpec aesKey(String key) {
		return new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF8), 16), "AES");
	}

	/**
	 * DES 加密，返回 Base64 密文
	 */
	public static String encrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
		// NO_WRAP keeps the ciphertext on one line, so it can go into a request parameter without
		// embedded line breaks.
		return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
	}

	/**
	 * AES 加密，返回 Base64 密文
	 */
	public static String encryptAES(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
		return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
	}

	/**
	 * AES 解密 Base64 密文；任何失败都返回null，不抛出受检异常
	 */
	public static String decryptAES(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
			// trim strips surrounding whitespace, such as a trailing newline in the response,
			// before decoding. A null data argument throws inside the try, so it also yields null.
			return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT)), UTF8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 删除文件，成功（或文件本不存在）时返回true
	 */
	public static boolean deleteFile(String filePath) {
		if (StringUtils.isEmpty(filePath))
			return false;
		File file = new File(filePath);
		if (!file.exists())
			return true;
		// A directory at the path returns false and is left in place.
		return file.isFile() && file.delete();
	}
}
