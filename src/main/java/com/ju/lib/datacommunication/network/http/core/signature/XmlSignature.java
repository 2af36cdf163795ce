/*
 * Verifies RSA signatures on XML response text with one embedded public key and returns the signed
 * source. verifySource takes the signature from a signatureServer element, removes that element
 * and checks the rest; verifySign checks the whole text against a separately supplied signature.
 * Both compare the RSA-decrypted signature with the MD5 digest of the source, each rendered by
 * bytesToString, and report any failure as SignatureException.
 */
package com.ju.lib.datacommunication.network.http.core.signature;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class XmlSignature implements ISignature {
	/**
	 * Decoded once at class load; getPublicKey parses it into a PublicKey on every verification.
	 */
	private final static byte[] publicKey = Base64
			.decode(
					"MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK26F0+yIWMxpW4WW7vsrwLl8kp8isCarBGv54xOK468ZD6FbOMZAOSj8JBr0IpUzv5w+hURR6W4oINsI4o5CEMCAwEAAQ==",
					Base64.DEFAULT);

	/**
	 * 用公钥解密签名
	 */
	private String rsaDecrypt(String encodedStr, Key pubKey)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException, InvalidKeyException{
		//解密
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pubKey);
		return bytesToString(cipher.doFinal(Base64.decode(encodedStr, Base64.DEFAULT)));

	}

	private PublicKey getPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
		return KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(publicKey));
	}

	/**
	 * Joins each byte's signed decimal value with no separator, e.g. {0x01, 0x80} gives "1-128".
	 */
	private String bytesToString(byte[] barr){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < barr.length; i++){
			sb.append(barr[i]);
		}
		return sb.toString();
	}

	/**
	 * Compares the MD5 of the full UTF-8 source with the decrypted signature; decryption errors
	 * propagate as exceptions rather than false.
	 */
	private boolean verifyDigest(PublicKey pubKey, String src, String signature) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {
		MessageDigest messageDigest = MessageDigest
				.getInstance("MD5");

		messageDigest.reset();

		byte[] md5Byte = messageDigest.digest(src.getBytes("UTF-8"));
		String md5 = bytesToString(md5Byte);

		return rsaDecrypt(signature, pubKey).equals(md5);
	}

	private boolean verifyWithoutSignature(PublicKey pubKey, String src,
										   String find, String signature) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException {

		// String.replace removes every occurrence of the matched element, not just the last one
		// found, before hashing.
		String md5Encode = src.replace(find, "");

		MessageDigest messageDigest = MessageDigest
				.getInstance("MD5");

		messageDigest.reset();

		byte[] md5Byte = messageDigest.digest(md5Encode.getBytes("UTF-8"));
		String md5 = bytesToString(md5Byte);

		return rsaDecrypt(signature, pubKey).equals(md5);
	}

	/**
	 * 根据字符串格式的签名数据, 检验签名合法性
	 * 
	 * @param xmlstr
	 *            需要检验的签名数据
	 * @return 返回被签名的源数据.
	 * @throws SignatureException
	 *             校验失败，则抛出该异常
	 */
	@Override
	public String verifySource(String xmlstr) throws SignatureException {
		String sign = null, findSign = null;
		// Without DOTALL the lazy group cannot span line breaks, so the element must sit on one
		// line to be found.
		String patternStr = "<signatureServer>(.*?)</signatureServer>";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(xmlstr);
		// Keeps the last match; findSign holds the whole element with its tags and sign only the
		// text inside. For example, "<a>1</a><signatureServer>XYZ</signatureServer>" gives sign
		// "XYZ" and hashed source "<a>1</a>".
		while (matcher.find()) {
			findSign = matcher.group();
			sign = matcher.group(1);
		}

		// Only a missing element is caught here; an empty element gives an empty sign that goes on
		// to decryption.
		if (null == sign) {
			throw new SignatureException("Signature is empty! ");
		}

		try {
			PublicKey pubKey = getPublicKey();
			if (!verifyWithoutSignature(pubKey,
					xmlstr, findSign, sign)) {
				throw new SignatureException("Signature verify error! ");
			}
			return xmlstr.replace(findSign, "");
		} catch (Exception e) {
			// Also catches the SignatureException thrown just above, so the caller receives the
			// generic message with it as cause.
			throw new SignatureException("Signature verify error! ", e);
		}
	}

	/**
	 * 根据字符串格式的签名数据, 检验签名合法性
	 * 
	 * @param xmlstr
	 *            需要检验的签名数据
	 * @param signature
	 *            签名
	 * @return 返回被签名的源数据.
	 * @throws SignatureException
	 *             校验失败，则抛出该异常
	 */
	@Override
	public String verifySign(String xmlstr, String signature)
			throws SignatureException {
		String src = xmlstr, sign = signature;
		// Only null is rejected; empty strings go on to the digest check.
		if (null == src) {
			throw new SignatureException("src is empty! ");
		}

		if (null == sign) {
			throw new SignatureException("Signature is empty! ");
		}

		try {

			PublicKey pubKey = getPublicKey();
			if (!verifyDigest(pubKey,
					xmlstr, sign)) {
				throw new SignatureException("Signature verify error! ");
			}
			return src;
		} catch (Exception e) {
			throw new SignatureException("Signature verify error! ", e);
		}
	}
}
