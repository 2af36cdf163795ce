/*
 * Encrypts strings to lowercase hex and decrypts such hex back, using AES in CBC mode with PKCS5
 * padding and the key given to the constructor. encrypt and decrypt each build a fresh Cipher
 * through createCipher, so one Secret can be shared without sharing cipher state.
 */
package com.ju.lib.datacommunication.network.http.dns;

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

class Secret {
    private final byte[] key;

    public Secret(byte[] key) {
        // The array is stored as given, so later changes to it change the key. AES accepts only
        // 16, 24 or 32 bytes; any other length makes createCipher throw InvalidKeyException.
        this.key = key;
    }

    /**
     * Writes two characters per byte, high nibble first; for example 0x3C becomes "3c". Masking
     * with 0xFF stops negative bytes from indexing outside HEX_DIGITS.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_DIGITS[v >> 4 & 0x0f];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0f];
        }
        return new String(hexChars);
    }

    private Cipher createCipher(int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, UnsupportedEncodingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        // The IV comes from the same 16-character constant on every call, giving the 16 bytes CBC
        // needs, so encrypt and decrypt only pair up because both use it.
        IvParameterSpec iv = new IvParameterSpec("eefd3f6980a10330".getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, skeySpec, iv);
        return cipher;
    }

    private static byte[] hexToBytes(String hex) {
        char[] cs = hex.toCharArray();
        // Integer division drops a trailing odd character, so "abc" yields one byte.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Character.digit(cs[i * 2], 16) << 4 | Character.digit(cs[i * 2 + 1], 16));
        }
        return bytes;
    }

    public String decrypt(String s_hex) throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, UnsupportedEncodingException {
        Cipher cipher = createCipher(Cipher.DECRYPT_MODE);
        // A wrong key or damaged input usually fails here with BadPaddingException, since the
        // padding check runs on the last block.
        byte[] cipherText = cipher.doFinal(hexToBytes(s_hex));
        return new String(cipherText, "UTF-8");
    }

    public String encrypt(String s_clear) throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, UnsupportedEncodingException {
        Cipher cipher = createCipher(Cipher.ENCRYPT_MODE);
        byte[] encrypted = cipher.doFinal(s_clear.getBytes("UTF-8"));
        return bytesToHex(encrypted);
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
}
