/*
 * Stores and reads int values in the private SdkPay shared preferences, opened lazily from
 * GameSdkUtils.appContext on the first call, so that context must be set first.
 */
package com.ju.component.rights.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private static SharedPreferences prefs;

    public static void putInt2(String strKey, int nData) {
        if (prefs == null) {
            prefs = GameSdkUtils.appContext.getSharedPreferences("SdkPay", Context.MODE_PRIVATE);
        }
        // commit writes synchronously before returning.
        prefs.edit().putInt(strKey, nData).commit();
    }

    public static int getInt(String strKey, int defData) {
        if (prefs == null) {
            prefs = GameSdkUtils.appContext.getSharedPreferences("SdkPay", Context.MODE_PRIVATE);
        }
        return prefs.getInt(strKey, defData);
    }
}
