/*
 * Converts text to and from a Base64 string with no line breaks, passing the UTF-8 bytes through
 * NeteaseMusicUtils.encrypt before encoding and NeteaseMusicUtils.decrypt after decoding.
 */
package com.netease.cloudmusic.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

    /**
     * Null or empty input returns "" without calling decrypt.
     */
    public static String decodeBase64(String theBase64String) {
        String theResult = "";
        if (!TextUtils.isEmpty(theBase64String)) {
            byte[] theBase64Data = Base64.decode(theBase64String, Base64.NO_WRAP);
            byte[] theTextData = NeteaseMusicUtils.decrypt(theBase64Data, theBase64Data.length);
            theResult = new String(theTextData, Charset.forName("UTF-8"));
        }
        return theResult;
    }

    /**
     * Null or empty input returns "" without calling encrypt.
     */
    public static String encodeBase64(String theTextString) {
        String theResult = "";
        if (!TextUtils.isEmpty(theTextString)) {
            byte[] theTextData = NeteaseMusicUtils
                    .encrypt(theTextString.getBytes(Charset.forName("UTF-8")), theTextString.getBytes().length);
            theResult = Base64.encodeToString(theTextData, Base64.NO_WRAP);
        }
        return theResult;
    }
}
