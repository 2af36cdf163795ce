/*
 * Encrypts strings and decrypts byte arrays with javax.crypto ciphers, deriving the AES key from
 * the UTF-8 bytes of a key string, and converts hex text to bytes. The short helpers pass a null
 * IV and the bare "AES" transformation to the IV variants. Those variants print the stack trace
 * and return null on any checked crypto or encoding failure, so callers must check results for
 * null.
 */
package com.netease.cloudmusic.utils;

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

public class AesUtils {

  /**
   * With the bare "AES" transformation and no IV, the provider's default mode and padding apply,
   * so encryptString with the same key reverses this.
   */
  public static byte[] decryptBytes(byte[] text, String key) {
    return decryptBytesWithIv(text, key, null, "AES");
  }

  public static byte[] decryptBytesWithIv(byte[] text, String key, String iv,
      String algorithm) {
    try {
      Cipher cipher = Cipher.getInstance(algorithm);
      // The key string's UTF-8 bytes must be 16, 24 or 32 bytes long; any other length fails init
      // with InvalidKeyException, and the method returns null.
      SecretKeySpec secretKey = new SecretKeySpec(getKeyBytes(key), "AES");
      if (iv == null) {
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
      } else {
        // The IV bytes must match the cipher's block size, 16 for AES, or init throws
        // InvalidAlgorithmParameterException and null is returned.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes()));
      }
      return cipher.doFinal(text);
    } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException |
        BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException |
        InvalidAlgorithmParameterException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static byte[] encryptString(String text, String key) {
    return encryptStringWithIv(text, key, null, "AES");
  }

  public static byte[] encryptStringWithIv(String text, String key, String iv, String algorithm) {
    try {
      SecretKeySpec keyspec = new SecretKeySpec(getKeyBytes(key), "AES");
      Cipher cipher = Cipher.getInstance(algorithm);
      byte[] textByte = text.getBytes("utf-8");
      if (iv == null) {
        cipher.init(Cipher.ENCRYPT_MODE, keyspec);
      } else {
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, new IvParameterSpec(iv.getBytes()));
      }
      return cipher.doFinal(textByte);
    } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException |
        BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException |
        InvalidAlgorithmParameterException e) {
      e.printStackTrace();
      return null;
    }
  }

  private static byte[] getKeyBytes(String key) throws UnsupportedEncodingException {
    return key.getBytes("utf-8");
  }

  public static byte[] hexToBytes(String hexString) {
    if (hexString.length() < 1) {
      return null;
    }
    // Two hex digits make one byte, high digit times 16 plus low: "7f" gives 127, and "ff" gives
    // 255, stored as -1. An odd trailing digit is ignored, and a non-hex digit throws
    // NumberFormatException.
    byte[] result = new byte[hexString.length() / 2];
    for (int i = 0; i < hexString.length() / 2; i++) {
      int high = Integer.parseInt(hexString.substring(i * 2, i * 2 + 1), 16);
      int low = Integer.parseInt(hexString.substring(i * 2 + 1, i * 2 + 2), 16);
      result[i] = (byte) (high * 16 + low);
    }
    return result;
  }
}
