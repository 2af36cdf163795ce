// Stand-in for the partner TV account SDK's preference helper (not served): reads a value from the SDK's shared preferences.
package com.ju.component.account.util;

import android.content.Context;

public class PreferenceUtil {
    public static Object get(Context context, String key, Object defaultValue) {
        Object value = context.getSharedPreferences("account_sdk", Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
