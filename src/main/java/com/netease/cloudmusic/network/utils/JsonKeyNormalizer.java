/*
 * Copies a JSON object into a new one with every top-level key lower-cased. Values, including
 * nested objects and arrays, are put unchanged, so their own keys keep their case. Returns null
 * for null input or if reading a key fails.
 */
package com.netease.cloudmusic.network.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonKeyNormalizer {

    private static boolean hasUpperCase(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            if (Character.isUpperCase(key.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public static JSONObject lowerCaseKeys(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        try {
            final Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                final Object value = jsonObject.get(key);
                // When two keys differ only in case, the one iterated later overwrites the other,
                // so "Id" and "id" collapse into one entry.
                if (hasUpperCase(key)) {
                    result.put(key.toLowerCase(), value);
                } else {
                    result.put(key, value);
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
