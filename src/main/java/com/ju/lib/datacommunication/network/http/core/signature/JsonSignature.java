/*
 * Verifies signatures on JSON response text, either embedded as a string field or supplied
 * separately, and returns the signed source. verifySource and verifySign choose a path by whether
 * appSecret is set: with it, a Base64 MD5 digest of the source plus the secret is compared;
 * without it, the configured RSA public key is used. The embedded paths find the signature field
 * with a regex chosen by matchMode, keep the last match's value and strip every match to rebuild
 * the source. On the RSA paths, verifyMode selects either MD5withRSA verification or decrypting
 * the signature and comparing it with the MD5 digest.
 */
package com.ju.lib.datacommunication.network.http.core.signature;

import android.text.TextUtils;
import android.util.Base64;

import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

//{
//"responseBody": {"text":"1"},
//"responseCode":"",
//        "signatureServer" : "1123"
//        }
public final class JsonSignature implements ISignature {
	/**
	 * X.509-encoded RSA public key, parsed into a PublicKey on each RSA verification.
	 */
	private final byte[] publicKey; // appSecret不为null时不使用publicKey
	/**
	 * Spliced unquoted into the match regexes, so regex metacharacters in the name act as pattern
	 * syntax.
	 */
	private final String signatureKey; // 签名key
	private String appSecret; // 一次签名的签名密钥
	private int matchMode; // 1 匹配后跟逗号的签名串；其他值 匹配前有逗号的签名串
	private int verifyMode; // 1 使用MD5withRSA校验；其他值 RSA解密签名后与MD5摘要对比
	private static final String logTag = "HTTP2." +
			JsonSignature.class.getSimpleName();

	
	/**
	 * @param secret
	 *            Base64编码的公钥
	 * @param sign
	 *            签名字段名
	 */
	public JsonSignature(String secret, String sign, int matchMode, int verifyMode) {
		// Null or empty key text or field name is rejected before anything is decoded.
		if (TextUtils.isEmpty(secret)) {
			throw new IllegalArgumentException("SecretKey is empty! ");
		}
		if (TextUtils.isEmpty(sign)) {
			throw new IllegalArgumentException("JsonKey is empty! ");
		}
		publicKey = Base64.decode(secret, Base64.DEFAULT);
		signatureKey = sign;
		this.matchMode = matchMode;
		this.verifyMode = verifyMode;
	}

	/**
	 * 用公钥解密签名
	 */
	private String rsaDecrypt(String encodedStr, Key pubKey)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			IllegalBlockSizeException, BadPaddingException, InvalidKeyException{
		//解密
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// Public-key decryption with PKCS#1 padding recovers what the matching private key
		// encrypted; a mismatched key or padding throws instead of returning.
		cipher.init(Cipher.DECRYPT_MODE, pubKey);
		return bytesToString(cipher.doFinal(Base64.decode(encodedStr, Base64.DEFAULT)));

	}

	/**
	 * Checks an MD5withRSA signature over content encoded with the charset named by the fourth
	 * argument, with sign given as Base64. Any exception is printed and reported as false, so
	 * callers only see a boolean.
	 */
	public static boolean rsaVerify(String content, String sign, PublicKey pubKey, String ali_public_key)
	{
		try
		{
			Signature signature = Signature.getInstance("MD5withRSA");
			signature.initVerify(pubKey);
			signature.update(content.getBytes(ali_public_key));
			boolean bverify = signature.verify(Base64.decode(sign, Base64.DEFAULT));
			if (HttpLog.isDebugEnabled()) {
				HttpLog.debug(logTag, "doCheck(), doCheck = ", bverify , " , ----- sign = ", sign);
			}
			return bverify;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Joins each byte's signed decimal value without separators, e.g. {0x0F, 0xFF, 0x10} gives
	 * "15-116"; both sides of every digest comparison use this same form.
	 */
	private String bytesToString(byte[] barr){
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < barr.length; i++){
			sb.append(barr[i]);
		}
		return sb.toString();
	}

	private String verifyEmbeddedSecret(String xmlstr) throws SignatureException {
		String src = null, sign = null;
		try {
			// patternPre needs a comma before the field, and patternPost needs one after it. With
			// matchMode 0 and key signatureServer, {"a":"1", "signatureServer":"XYZ"} matches ,
			// "signatureServer":"XYZ" and leaves {"a":"1"}.
			String patternPre = ",\\s*\"" + signatureKey + "\":\\s*\"(.*?)\"";
			String patternPost = "\\s*\"" + signatureKey + "\":\\s*\"(.*?)\",";
			String pattern = patternPre;
			if (matchMode == 1) {
				pattern = patternPost;
			}

			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(xmlstr);
			// A repeated field leaves sign holding the last value, while replaceAll below removes
			// every occurrence.
			while (m.find()) {
				sign = m.group(1);
			}

			if (TextUtils.isEmpty(sign)) {
				throw new SignatureException("Signature verify error ! " + signatureKey + " is null");
			}

			src = m.replaceAll("");

			if (!checkMd5Sign(src, sign)) {
				throw new SignatureException("Signature verify error! ");
			}

			return src;
		} catch (Exception e) {
			// Also catches the SignatureExceptions thrown above, so callers get the generic
			// message with the specific one as cause.
			throw new SignatureException("Signature verify error! ", e);
		}
	}

	/**
	 * Takes the Base64 (no wrap) of an MD5 digest over src followed by appSecret in UTF-8 and
	 * compares it exactly with sign. If hashing fails, encodeString stays null and the result is
	 * false.
	 */
	private boolean checkMd5Sign(String src, String sign) {
		String signSrc = src + appSecret;
		String encodeString = null;
		try {
			MessageDigest messageDigest = MessageDigest
					.getInstance("MD5");

			messageDigest.reset();

			byte[] md5Byte = messageDigest.digest(signSrc.getBytes("UTF-8"));
			encodeString = Base64.encodeToString(md5Byte, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (sign.equals(encodeString)) {
			return true;
		} else {
			if (HttpLog.isDebugEnabled()) {
				HttpLog.debug(logTag, "checkWithAppSecret(), sign = ", signSrc, "  , ----- encodeString = ", encodeString);
			}
		}

		return false;
	}

	/**
	 * Runs the secret check on the whole input with a separately supplied signature. The input is
	 * returned unchanged, and a null or empty signature fails before hashing.
	 */
	private String verifyGivenSecret(String xmlstr, String signature)
			throws SignatureException {
		String src = null, sign = null;
		try {

			src = xmlstr;
			sign = signature;
			if (TextUtils.isEmpty(sign)) {
				throw new SignatureException("Signature verify error ! sign is null");
			}

			if (!checkMd5Sign(src, sign)) {
				throw new SignatureException("Signature verify error! ");
			}

			return src;
		} catch (Exception e) {
			throw new SignatureException("Signature verify error! ", e);
		}
	}

	/**
	 * Uses the same field extraction and stripping as verifyEmbeddedSecret, then checks the
	 * remaining text with the RSA public key; a malformed key fails here as SignatureException.
	 */
	private String verifyEmbeddedRsa(String xmlstr) throws SignatureException {
		String src = null, sign = null;
		try {
			PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(publicKey));
			if (null == pubKey) {
				throw new SignatureException("PublicKey is null! ");
			}

			String patternPre = ",\\s*\"" + signatureKey + "\":\\s*\"(.*?)\"";
			String patternPost = "\\s*\"" + signatureKey + "\":\\s*\"(.*?)\",";
			String pattern = patternPre;
			if (matchMode == 1) {
				pattern = patternPost;
			}

			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(xmlstr);
			while (m.find()) {
				sign = m.group(1);
			}

			if (TextUtils.isEmpty(sign)) {
				throw new SignatureException("Signature verify error ! " + signatureKey + " is null");
			}

			src = m.replaceAll("");

			// verifyMode 1 verifies a standard MD5withRSA signature over the UTF-8 text; any other
			// value decrypts sign and expects the bytesToString form of the raw MD5 digest.
			if (verifyMode == 1) {
				if (!rsaVerify(src, sign, pubKey, "utf-8")) {
					throw new SignatureException("Signature verify error! ");
				}
			} else {
				MessageDigest messageDigest = MessageDigest
						.getInstance("MD5");

				messageDigest.reset();

				byte[] md5Byte = messageDigest.digest(src.getBytes("UTF-8"));
				String md5 = bytesToString(md5Byte);
				if (!rsaDecrypt(sign, pubKey).equals(md5)) {
					if (HttpLog.isDebugEnabled()) {
						HttpLog.debug(logTag, "verifySignerWithRSA(), signature = ", sign);
					}
					throw new SignatureException("Signature verify error! ");
				}
			}

			return src;
		} catch (Exception e) {
			throw new SignatureException("Signature verify error! ", e);
		}
	}

	/**
	 * Applies the RSA checks of verifyEmbeddedRsa to the whole input with a separately supplied
	 * signature; nothing is stripped and the input is returned as is.
	 */
	private String verifyGivenRsa(String xmlstr, String signature)
			throws SignatureException {
		String src = null, sign = null;
		try {
			PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(publicKey));
			if (null == pubKey) {
				throw new SignatureException("PublicKey is null! ");
			}

			src = xmlstr;
			sign = signature;
			if (TextUtils.isEmpty(sign)) {
				throw new SignatureException("Signature verify error ! sign is null");
			}

			if (verifyMode == 1) {
				if (!rsaVerify(src, sign, pubKey, "utf-8")) {
					throw new SignatureException("Signature verify error! ");
				}
			} else {
				MessageDigest messageDigest = MessageDigest
						.getInstance("MD5");

				messageDigest.reset();

				byte[] md5Byte = messageDigest.digest(src.getBytes("UTF-8"));
				String md5 = bytesToString(md5Byte);
				if (!rsaDecrypt(sign, pubKey).equals(md5)) {
					if (HttpLog.isDebugEnabled()) {
						HttpLog.debug(logTag, "verifySignerWithRSA(), sign = ", sign);
					}
					throw new SignatureException("Signature verify error! ");
				}
			}

			return src;
		} catch (Exception e) {
			throw new SignatureException("Signature verify error! ", e);
		}
	}

	/**
	 * 根据字符串格式的签名数据(签名嵌在数据中), 检验签名合法性
	 *
	 * @param xmlstr
	 *            需要检验的签名数据
	 * @return 返回被签名的源数据.
	 * @throws SignatureException
	 *             校验失败，则抛出该异常
	 */
	@Override
	public final String verifySource(String xmlstr) throws SignatureException {
		// A non-null appSecret, even an empty one, selects the MD5-with-secret check; otherwise
		// the RSA public key is used. verifySign follows the same rule.
		if (appSecret != null) {
			return verifyEmbeddedSecret(xmlstr);
		} else {
			return verifyEmbeddedRsa(xmlstr);
		}
	}

	/**
	 * 根据字符串格式的签名数据(签名单独给出), 检验签名合法性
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
		if (appSecret != null) {
			return verifyGivenSecret(xmlstr, signature);
		} else {
			return  verifyGivenRsa(xmlstr, signature);
		}
	}

	/**
	 * Uses the embedded public key, field name signatureServer, matchMode 0 (comma before the
	 * field) and verifyMode 0 (decrypt and compare).
	 */
	public static final JsonSignature createDefault() {
		final String key = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK26F0+yIWMxpW4WW7vsrwLl8kp8isCarBGv54xOK468ZD6FbOMZAOSj8JBr0IpUzv5w+hURR6W4oINsI4o5CEMCAwEAAQ==";
		return new JsonSignature(key, "signatureServer", 0, 0);
	}
}
