/*
 * Decrypts hex-encoded ciphertext with AES in CBC mode using PKCS5 padding, the caller's key and a
 * fixed IV, and returns the UTF-8 plaintext. decrypt converts the hex to bytes with hexToBytes and
 * runs it through a cipher that createCipher builds fresh on each call, so no cipher state is
 * shared between calls.
 */
package com.ju.lib.datacommunication.network.http.core.signature;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全协议，用于数据保密
 */
class Secret {
	/**
	 * Raw AES key; its length must be a valid AES key size (16, 24 or 32 bytes) or cipher init
	 * throws InvalidKeyException.
	 */
	private final byte[] key;

	/**
	 * @param key
	 *            密钥
	 */
	public Secret(byte[] key) {
		this.key = key;
	}

	/**
	 * 根据操作模式（加密或解密）等，创建对应的加密或解密对象
	 */
	private Cipher createCipher(int mode) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, UnsupportedEncodingException {
		SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
		// The IV string has 16 ASCII characters, giving the 16 bytes AES-CBC requires; it is the
		// same for every call.
		IvParameterSpec iv = new IvParameterSpec("eefd3f6980a10330".getBytes("UTF-8"));
		Cipher cc = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cc.init(mode, secretKey, iv);
		return cc;
	}

	private static final char[] hexChars = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 将16进制的字符数组转换为字节数组
	 */
	private static byte[] hexToBytes(String bytes) {
		char[] hex = bytes.toCharArray();
		byte[] b = new byte[bytes.length() / 2];

		// Reads two hex digits per byte, high nibble first, e.g. "0a" gives 0x0A; an odd trailing
		// character is ignored because the length is halved.
		for (int i = 0; i != b.length; ++i) {
			b[i] = (byte) ((Character.digit(hex[i * 2], 16) << 4) | Character
					.digit(hex[i * 2 + 1], 16));
		}

		return b;
	}

	/**
	 * 解密文本。解密合法性在解密过程中保证
	 *
	 * @param text
	 *            需要解密的密文。
	 * @return 返回解密的明文
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws UnsupportedEncodingException
	 * @throws InvalidAlgorithmParameterException
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 */
	public String decrypt(String text) throws NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, UnsupportedEncodingException {
		Cipher cc = createCipher(Cipher.DECRYPT_MODE);
		byte[] thtbytes = cc.doFinal(hexToBytes(text));
		return new String(thtbytes, "UTF-8");
	}
}
