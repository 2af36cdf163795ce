/*
 * Creates and checks SHA256withRSA signatures. sign returns raw signature bytes made with a
 * private key. verify takes the message as text and the signature as Base64, turns both into bytes
 * and passes them to verifyBytes, which reports any failure as false instead of throwing.
 */
package security.signing;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * SHA256withRSA 签名与验签
 */

public class RsaSignature {

	/**
	 * param data 签名内容
	 * param privateKey RSA私钥
	 * return 签名后的内容
	 */

	//1.RSA私钥签名
	public static byte[] sign(byte[] data, PrivateKey privateKey) throws CertificateException, IOException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException, SignatureException, InvalidKeyException {
		// A new Signature is created on each call, so no signing state is shared between calls.
		Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initSign(privateKey);
		sig.update(data);

		// Returns raw bytes, not Base64, while verify expects Base64 text, so pairing the two
		// needs an encoding step in between.
		return sig.sign();
	}


	/**
	 * 2.用于验证输入内容是否合法
	 * @param ecodeValue      待验证内容，按UTF-8取字节
	 * @param signatureValue  Base64编码的签名
	 * @param publicKey       RSA公钥
	 */
	public static boolean verify(String ecodeValue, String signatureValue, PublicKey publicKey) throws IOException, CertificateException, SignatureException, NoSuchAlgorithmException, InvalidKeyException {
		byte[] data = ecodeValue.getBytes("UTF-8");
		// Invalid Base64 throws IllegalArgumentException here, before verifyBytes runs, so this
		// failure is not turned into false.
		byte[] signature = Base64.decode(signatureValue, Base64.NO_WRAP);

		return verifyBytes(data, signature, publicKey);
	}

	public static boolean verifyBytes(byte[] data, byte[] signature, PublicKey publicKey) {
		try {
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initVerify(publicKey);
			sig.update(data);
			return sig.verify(signature);
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}



}
