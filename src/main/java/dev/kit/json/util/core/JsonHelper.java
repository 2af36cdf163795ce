package dev.kit.json.util.core;

import org.json.JSONObject;

/**
 * JSON reading helpers.
 */
public final class JsonHelper {
    private JsonHelper() {
    }

    /** The string under key; "" when the object or the key is missing or the value is null. */
    public static String optString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
