/*
 * Runs a sample string through FileUtil.encryptAES then decryptAES, printing the ciphertext and
 * the restored text.
 */
package com.welrirex.app.util;

public class Test {
	public static void main(String args[]) {
		String data = "你好你好你好你好";

		String key="YOUR_AES_KEY";
		try {
			data = FileUtil.encryptAES(data, key);
			System.out.println(data);
			data = FileUtil.decryptAES(data, key);
			System.out.println(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
