/*
 * RSA helpers. loadPublicKey parses a Base64 X.509 public key, encrypt runs RSA/ECB/PKCS1Padding
 * with it, and encryptToHex hex-encodes the ciphertext. Crypto failures come back as null rather
 * than exceptions.
 */
package com.netease.cloudmusic.network.datapackage;

import android.util.Base64;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class RsaUtils {
    private static String cipherTransformation = "RSA/ECB/PKCS1Padding";

    /**
     * A null key or any caught crypto exception returns null. PKCS#1 v1.5 padding limits input to
     * the key size in bytes minus 11, for example 117 bytes with a 1024-bit key. Longer input
     * fails inside the try and also yields null.
     */
    public static byte[] encrypt(RSAPublicKey publicKey, byte[] srcBytes) {
        if (publicKey != null) {
            try {
                //Cipher对象实际完成加密操作
                Cipher cipher = Cipher.getInstance(cipherTransformation);
                //用公钥初始化Cipher对象
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);

                //加密原文
                return cipher.doFinal(srcBytes);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static String encryptToHex(String src, RSAPublicKey publicKey) {
        // src is encoded with the platform default charset, and the result of encrypt goes
        // straight to bytesToHex.
        return NeteaseMusicUtils.bytesToHex(encrypt(publicKey, src.getBytes()));
    }

    public static PublicKey loadPublicKey(String pubKeyText) {
        // Decodes Base64 without line wrapping. Malformed Base64 makes Base64.decode throw
        // IllegalArgumentException, which is not caught here; a bad key spec or missing algorithm
        // returns null.
        byte[] keyBytes = Base64.decode(pubKeyText, Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            return null;
        }
    }
}
