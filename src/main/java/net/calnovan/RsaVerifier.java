/*
 * Checks MD5withRSA signatures against a Base64-encoded X.509 public key, using Android Base64
 * with default flags.
 */
package net.calnovan;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

// RSA签名验签类
public class RsaVerifier {

	public static byte[] base64Decode(String keyStr) throws Exception {
		return Base64.decode(keyStr, Base64.DEFAULT);
	}

	public static byte[] base64Decode(byte[] key) throws Exception {
		return Base64.decode(key, Base64.DEFAULT);
	}

	/**
	 * Returns null when the text is not valid Base64 or not an RSA key; the exception is printed,
	 * not rethrown.
	 */
	public static PublicKey parsePublicKey(String publicKey) {
		try {
			byte[] puk = base64Decode(publicKey);
			X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(puk);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pk;
			pk = keyFactory.generatePublic(x509EncodedKeySpec);
			return pk;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 据传过来的RSA公钥和签名的信息验证签名
	 * pubKey base64后的公钥
	 * message 需要签名的字符串
	 * signStr base64的签名数据
	 */
	public static boolean verifySignature(String pubKey, String message, String signStr) throws Exception {
		// Empty arguments or an unparsable key give false. Errors from the signature engine or
		// from decoding signStr propagate to the caller. message is encoded with the platform
		// default charset, so the signer must encode the same way.
		if (TextUtils.isEmpty(pubKey) || TextUtils.isEmpty(message) || TextUtils.isEmpty(signStr)) {
			return false;
		}

		PublicKey publicKey = parsePublicKey(pubKey);
		if (publicKey == null) {
			return false;
		}

		Signature signet = Signature.getInstance("MD5withRSA");
		signet.initVerify(publicKey);
		signet.update(message.getBytes());
		return signet.verify(base64Decode(signStr.getBytes()));
	}
}
