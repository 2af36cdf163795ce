package com.netease.cloudmusic.utils;

import android.util.Base64;

/**
 * Encodes bytes as standard Base64 text without line breaks.
 */
public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
