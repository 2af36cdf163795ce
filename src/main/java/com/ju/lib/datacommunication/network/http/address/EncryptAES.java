/*
 * Wraps one AES/CBC/PKCS5Padding cipher used only for decryption. setKeyAndIv must be called
 * before the first doFinal, because the cipher is created and initialised lazily with whatever key
 * and IV are set at that moment.
 */
package com.ju.lib.datacommunication.network.http.address;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptAES {
    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;

    private Cipher cipher;

    public EncryptAES() {
    }

    private void initCipher() throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException {
        // Once the cipher is built, it keeps its first key and IV; later setKeyAndIv calls do not
        // change it.
        if (cipher == null) {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        }
    }

    protected byte[] doFinal(byte[] encryptStr)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        initCipher();
        // Cipher.doFinal resets the cipher to its initialised state, so the same instance can
        // decrypt more inputs with the same key and IV. A wrong key or corrupted input shows up as
        // BadPaddingException or IllegalBlockSizeException.
        byte[] original = cipher.doFinal(encryptStr);
        return original;
    }

    public void setKeyAndIv(byte[] keyByte , byte[] ivByte) {
        keySpec = new SecretKeySpec(keyByte, "AES");
        ivSpec = new IvParameterSpec(ivByte);
    }
}
