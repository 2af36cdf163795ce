/*
 * Keeps linked accounts and a few login and promotion flags in one shared preferences file.
 * saveBindings rewrites the per-type records from a server bindings array, storing each under its
 * numeric type as the key, and getBindedAccount reads one back through parseBindedAccount into a
 * BindedAccount. shouldShowAttract and isAttractEnabled use the session profile, the sign-up age
 * and stored per-user flags to decide whether a promotion shows. syncBindings sends a binding sync
 * to the server on a background task.
 */
package com.netease.cloudmusic.login.binding;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import storage.data.app.config.ConfigPreferences;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.task.LoadingTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingStore {

    /**
     * A create-day count equal to this value skips the sign-up age check in shouldShowAttract.
     */
    private static final int NONE_DAY_SENTINEL = Integer.MAX_VALUE;

    /**
     * Every read and write here uses this one file, so its digit-only keys are reserved for
     * binding records.
     */
    private static SharedPreferences getBindPrefs() {
        return ConfigPreferences.getPreferences(NeteaseMusicApplication.getInstance(), "binded_account");
    }

    public static void clearBindCellphoneHint() {
        getBindPrefs().edit().remove("bind_cellphone_hint").apply();
    }

    public static void clearSetPasswordHint() {
        getBindPrefs().edit().remove("set_password_hint").apply();
    }

    /**
     * Rebuilds an account from a stored record: the outer JSON gives expireTime and jsonStr, and
     * jsonStr is parsed again for tokens and type-specific fields. A missing expireTime or
     * jsonStr, or a missing required field (cellphone, email or uid), raises JSONException and the
     * method returns null.
     */
    private static BindedAccount parseBindedAccount(String tokenJsonStr, int type) {
        try {
            JSONObject jsonObject = new JSONObject(tokenJsonStr);
            BindedAccount account = new BindedAccount();
            account.setType(type);
            account.setExpireTime(jsonObject.getLong("expireTime"));
            String jsonStr = jsonObject.getString("jsonStr");
            JSONObject authJson = new JSONObject(jsonStr);
            if (!authJson.isNull("access_token")) {
                account.setAccessToken(authJson.getString("access_token"));
            }
            if (!authJson.isNull("refresh_token")) {
                account.setRefreshToken(authJson.getString("refresh_token"));
            }
            // Type 1 uses the phone number as both name and nickname and keeps the country code in
            // openId; hasPassword is false when absent.
            if (type == 1) {
                String phone = authJson.getString("cellphone");
                account.setAccountName(phone);
                account.setNickname(phone);
                account.setOpenId(authJson.isNull("countrycode") ? null : authJson.getString("countrycode"));
                boolean hasPassword =  authJson.optBoolean("hasPassword");
                account.setHasPassword(hasPassword);
            } else if (type == 0) {
                String email = authJson.getString("email");
                account.setAccountName(email);
                account.setNickname(email);
            } else if (type == 5 || type == 10) {
                account.setAccountName(authJson.isNull("openid") ? "" : authJson.getString("openid"));
                account.setNickname(authJson.isNull("nickname") ? "" : authJson.getString("nickname"));
                if (type == 10) {
                    account.setUnionId(authJson.isNull("unionid") ? "" : authJson.getString("unionid"));
                }
            } else if (type == 2) {
                account.setAccountName(authJson.getString("uid"));
                account.setNickname(authJson.isNull("screen_name") ? "" : authJson.getString("screen_name"));
            }
            // A type not matched above keeps only its tokens and the raw JSON, with name fields
            // left null.
            account.setJsonStr(jsonStr);
            return account;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void saveTencentLoginState(boolean success){
        getBindPrefs().edit().putBoolean("tencent_login_state",success).apply();
    }

    /**
     * Replaces the whole stored set: all digit-only keys are removed first, so a type missing from
     * the new array loses its record. The removals and the writes go out together in one apply.
     */
    public static void saveBindings(JSONArray bindings) {
        SharedPreferences sp = getBindPrefs();
        Map<String, ?> map = sp.getAll();
        SharedPreferences.Editor editor = sp.edit();
        for (String key : map.keySet()) {
            if (TextUtils.isDigitsOnly(key)) {
                editor.remove(key);
            }
        }
        int count = bindings.length();
        for (int i = 0; i < count; i++) {
            try {
                JSONObject binding = bindings.getJSONObject(i);
                int type = binding.getInt("type");
                // Only types 0, 1, 2, 5 and 10 are stored; any other type is skipped.
                if (type != 0 && type != 1 && type != 2 && type != 10 && type != 5) {
                    continue;
                }
                String jsonStr = binding.getString("tokenJsonStr");
                BindedAccount account = new BindedAccount();
                account.setJsonStr(jsonStr);
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Email and phone records keep expireTime 0, and for the other types a missing
                // access_token also gives 0.
                if (type != 0 && type != 1) {
                    if (jsonObject.isNull("access_token")) {
                        account.setExpireTime(0);
                    } else {
                        // refreshTime and expires_in are in seconds and are both scaled to
                        // milliseconds. For example, refreshTime 1,000 and expires_in 7,200 give
                        // 1,000,000 + 7,200,000 = 8,200,000. A missing expires_in counts as 0.
                        long databaseTimestamp = binding.getLong("refreshTime") * 1000;
                        long expiresIn = jsonObject.optLong("expires_in");
                        account.setExpireTime(databaseTimestamp + expiresIn * 1000);
                    }
                }
                editor.putString(type + "", account.toJsonString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        editor.apply();
    }

    /**
     * Returns null when no record exists for this type or when the stored record fails to parse.
     */
    public static BindedAccount getBindedAccount(int type) {
        String jsonStr = getBindPrefs().getString(type + "", null);
        if (jsonStr == null) {
            return null;
        }
        return parseBindedAccount(jsonStr, type);
    }


    /**
     * The checks run in order: a music cookie turns the promotion off, then accounts created
     * before a fixed cutoff are excluded, then a per-user flag under attracted_user decides. When
     * none of these applies the method returns true.
     */
    public static boolean shouldShowAttract() {
        if (ErrorHandler.hasMusicACookie()) {
            return false;
        }
        Profile profile = SessionManager.getInstance().getProfile();
        // With no profile, days is 0, so sign-up is taken as now and passes the cutoff.
        int days = profile != null ? profile.getCreateDays() : 0;
        if (days < NONE_DAY_SENTINEL) {
            // Counts whole days back from now in milliseconds; for example, 3 days gives now minus
            // 259,200,000.
            long signUpDate = System.currentTimeMillis() - ((long) days * DateUtils.DAY_IN_MILLIS);
            Calendar calendar = Calendar.getInstance();
            // set with year through second leaves the milliseconds untouched, so they are cleared
            // first to make the cutoff exact.
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(2018, Calendar.AUGUST, 10, 0, 0, 0);
            if (signUpDate < calendar.getTimeInMillis()) {
                return false;
            }
        }
        String attractedUserStr = getBindPrefs().getString("attracted_user", null);
        if (attractedUserStr != null) {
            try {
                JSONObject root = new JSONObject(attractedUserStr);
                // Flags are keyed by the user id as text, or "0" when no profile is loaded; a
                // parse error falls through to true.
                String key = profile != null ? profile.getUserId() + "" : "0";
                if (!root.isNull(key)) {
                    return root.getBoolean(key);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns at once and runs the request on LoadingTask. It uses the batch call when uids is
     * non-null and the single-user call otherwise, and network errors are only printed.
     */
    public static void syncBindings(final long userId, final ArrayList<Long> uids) {
        LoadingTask.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    if (uids != null) {
                        MusicRepository.getInstance().syncBindings(userId, uids);
                    } else {
                        MusicRepository.getInstance().syncBinding(userId);
                    }
                } catch (NetworkException2 ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * When the stored switch is false, shouldShowAttract is not evaluated; a missing switch counts
     * as enabled.
     */
    public static boolean isAttractEnabled() {
        return getBindPrefs().getBoolean("attract_activity_status", true) && shouldShowAttract();
    }

    /**
     * All five values are written in one edit and a single apply.
     */
    public static void saveBlockedTips(String qqSpecificBlockedTip, String weixinSpecificBlockedTip, boolean canHackQQAndroid, boolean canHackWXAndroid, boolean canAppendURLAndroid){
        getBindPrefs().edit()
                .putString("qqSpecificBlockedTip", qqSpecificBlockedTip)
                .putString("weixinSpecificBlockedTip", weixinSpecificBlockedTip)
                .putBoolean("canHackQQAndroid", canHackQQAndroid)
                .putBoolean("canHackWXAndroid", canHackWXAndroid)
                .putBoolean("canAppendURLAndroid", canAppendURLAndroid)
                .apply();
    }
}
