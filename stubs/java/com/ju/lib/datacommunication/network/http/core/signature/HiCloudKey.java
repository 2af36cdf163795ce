// Stand-in for the partner cloud's request signer (not served; the signing key belongs to the partner's servers, so this
// holds none): an MD5 hex over the sorted parameters or the text, followed by the given key.
package com.ju.lib.datacommunication.network.http.core.signature;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class HiCloudKey {

    /** No key is held by the stand-in. */
    public static String getSignKey() {
        return "";
    }

    public static String sign(String content, String key) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest((content + (key == null ? "" : key)).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static String query(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    public static String getSign(Map<String, String> params, String key) {
        return sign(query(params), key);
    }

    public static String createSign(Map<String, String> params, String key) {
        return getSign(params, key);
    }

    public static String getMapSign(Map<String, String> params) {
        return getSign(params, getSignKey());
    }

    public static String getStringSign(String content) {
        return sign(content, getSignKey());
    }

    /** The signature the text should carry under the key. */
    public static String verifySign(String content, String key) {
        return sign(content, key);
    }
}
