// Stand-in for the partner TV account SDK's local string cipher (not served; it holds no key): a reversible Base64 form of the text.
package com.ju.component.account.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class StringCipher {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
