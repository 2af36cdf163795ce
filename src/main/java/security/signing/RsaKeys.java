/*
 * Turns RSA keys given as Base64 text or as raw encoded bytes into PrivateKey and PublicKey
 * objects through the JCA KeyFactory. Private keys are read as PKCS#8 and public keys as X.509
 * SubjectPublicKeyInfo. The string forms decode the Base64 and then delegate to the matching byte
 * forms.
 */
package security.signing;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaKeys {


	/**
	 * 将RSA公钥、私钥的Base64字符串转化成key
	 */

	//String->PrivateKey
	public static PrivateKey parsePrivateKey(String key) throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeySpecException {
		// Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException, which
		// is not among the declared checked exceptions.
		byte[] buffer = Base64.decode(key.getBytes("UTF-8"),Base64.NO_WRAP);
		return privateKeyFromBytes(buffer);
	}

	public static PrivateKey privateKeyFromBytes(final byte[] bytes) throws InvalidKeySpecException, NoSuchAlgorithmException {
		// Expects a PKCS#8 PrivateKeyInfo encoding; a bare PKCS#1 RSA key makes generatePrivate
		// throw InvalidKeySpecException.
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
		return privateKey;
	}

	//String->PublicKey
	public static PublicKey parsePublicKey(String key) throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeySpecException {
		byte[] buffer = Base64.decode(key.getBytes("UTF-8"),Base64.NO_WRAP);
		return publicKeyFromBytes(buffer);
	}

	public static PublicKey publicKeyFromBytes(final byte[] bytes) throws InvalidKeySpecException, NoSuchAlgorithmException {
		// Expects an X.509 SubjectPublicKeyInfo encoding; a bare PKCS#1 public key makes
		// generatePublic throw InvalidKeySpecException.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		return publicKey;
	}

}
