/*
 * Hashes a string with MD5 and returns the digest as lowercase hex, 32 characters for the 16
 * bytes; any failure, including a null value, yields null.
 */
package net.calnovan;

import java.security.MessageDigest;

public class Md5Util {
	public static String md5(String value) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] result = md.digest(value.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : result) {
				// Masking gives 0..255. A one-digit result such as 0x0a gets a leading 0, so "a"
				// becomes "0a".
				int number = (b & 0xff);
				String hex = Integer.toHexString(number);
				if (hex.length() == 1) {
					sb.append(0);
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception ignore) {}
		return null;
	}
}
