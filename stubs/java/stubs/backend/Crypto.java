// Replaces the dating backend's side of the app's cipher (util.FileUtil): the DES the app puts on
// request parameters and the AES it reads answers with, both as in DEVELOPERS.md's crypto contract.
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {

	private Crypto() {
	}

	/** DES/ECB/PKCS5Padding, key = first 8 UTF-8 bytes of key (zero-padded), standard Base64. */
	static String desDecrypt(String base64, String key) throws Exception {
		byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
		return new String(c.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
	}

	/** AES/ECB/PKCS5Padding, key = UTF-8 bytes of key zero-padded or cut to 16, standard Base64. */
	static String aesEncrypt(String plain, String key) throws Exception {
		byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
		return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}
}
