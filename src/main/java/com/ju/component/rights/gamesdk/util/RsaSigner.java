/*
 * Signs text by hashing it with MD5 and encrypting the digest with an RSA public key, returning
 * Base64. The key is decoded once from an embedded X.509 blob and cached in a volatile field
 * behind double-checked locking.
 */
package com.ju.component.rights.gamesdk.util;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 描述: Rsa签名、加密.
 */
public class RsaSigner {

    private static volatile PublicKey publicKey;

    /**
     * MD5 gives 16 bytes, which fit in one PKCS#1 block. The text is converted with the platform
     * default charset, and NO_WRAP keeps the output on one line.
     */
    public static String encryptDigest(String digest, Key key) throws Exception {

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.reset();
        byte[] singBytes = messageDigest.digest(digest.getBytes());

        byte[] encBytes = cipher.doFinal(singBytes);
        return Base64.encodeToString(encBytes, Base64.NO_WRAP);
    }

    public static PublicKey getPublicKey() {
        // If loading throws, the field stays null and null is returned, so the next call tries
        // again.
        if (publicKey == null) {
            synchronized (RsaSigner.class) {
                if (publicKey == null) {
                    try {
                        publicKey = loadPublicKey();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return publicKey;
    }

    private static PublicKey loadPublicKey() throws Exception {
        byte[] keyBytes = Base64.decode("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAK26F0+yIWMxpW4WW7vsrwLl8kp8isCarBGv54xOK468ZD6FbOMZAOSj8JBr0IpUzv5w+hURR6W4oINsI4o5CEMCAwEAAQ==",
                Base64.DEFAULT);
        // X509EncodedKeySpec expects the DER-encoded SubjectPublicKeyInfo form.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey key = keyFactory.generatePublic(keySpec);
        return key;
    }
}
