/*
 * Keeps a set of whitelisted long IDs in memory and saves the JSON array they came from in the
 * "anti_spam" preferences file. An update is skipped when the text is empty or the same as the
 * saved copy. Otherwise the set is rebuilt under its own lock and the new text is stored.
 */
package com.netease.cloudmusic.antispam;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.cloudmusic.NeteaseMusicApplication;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

public class AntiSpamWhitelist {
    private static final HashSet<Long> whitelistIds = new HashSet<Long>();

    private static SharedPreferences getPreferences() {
        return NeteaseMusicApplication.getInstance().getSharedPreferences("anti_spam",
                Context.MODE_PRIVATE);
    }

    public static void updateWhitelist(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        SharedPreferences pref = getPreferences();
        if (pref.getString("whitelist", "").equals(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            final int len = array.length();
            synchronized (whitelistIds) {
                whitelistIds.clear();
                for (int i = 0; i < len; i++) {
                    whitelistIds.add(array.getLong(i));
                }
            }
            // The text is written only after parsing succeeds, so a malformed array does not match
            // the saved copy and is parsed again the next time the same text arrives.
            pref.edit().putString("whitelist", json).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
