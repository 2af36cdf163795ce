/*
 * Singleton token store that keeps a refresh token and the time of the last successful refresh in
 * its own preferences. saveRefreshToken records the token. refreshIfNeeded sends it to the token
 * refresh endpoint once the interval has passed, and stamps the time only on a code 200 reply, so
 * a failed refresh is tried again on the next call.
 */
package com.netease.cloudmusic.network.token;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.netease.cloudmusic.core.ErrorHandler;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.callback.JsonParser;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.DateTimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudTokenStorage extends BaseTokenStorage {

    /**
     * Created eagerly when the class loads, which also opens its preferences.
     */
    private static CloudTokenStorage INSTANCE = new CloudTokenStorage();

    public static CloudTokenStorage getInstance() {
        return INSTANCE;
    }

    @Override
    public String getStoreName() {
        return "cm_token_storage";
    }

    /**
     * Marked for worker threads because it issues the refresh request inside this call.
     */
    @WorkerThread
    @Override
    public void refreshIfNeeded(long interval) {
        if (isRefreshDue(interval)) {
            // When this reports true, nothing is sent and the stored time stays as it was, so the
            // check repeats on the next call.
            if (ErrorHandler.hasMusicACookie()) {
                return;
            }

            // Defaults to empty when no token was saved; the request is still sent.
            String refreshToken = getRefreshToken();
            try {
                ApiRequest request = RequestFactory.createUrlRequest("login/token/refresh")
                        .addObjectParams("refreshToken", refreshToken);
                request.execute4(new JsonParser<Void>() {
                    @Override
                    public Void parse(JSONObject obj) throws JSONException {
                        int code = obj.getInt("code");
                        if (code == 200) {
                            NetLog.debugWithTag("CloudMusicTokenStore", "token updated:" + DateTimeUtils.formatDateTime(System.currentTimeMillis()));
                            prefs.edit().putLong("refresh_time", System.currentTimeMillis()).apply();
                        }
                        return null;
                    }
                });
            } catch (NetworkException2 e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void saveRefreshToken(String refreshToken) {
        // Null or empty tokens are ignored, keeping any previously stored one.
        if (TextUtils.isEmpty(refreshToken)) {
            return;
        }

        NetLog.debugWithTag("CloudMusicTokenStore", "save refresh token");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("refresh_token", refreshToken);
        // apply writes to disk asynchronously, but getRefreshToken sees the new value at once.
        editor.apply();
    }

    private String getRefreshToken() {
        return prefs.getString("refresh_token", "");
    }

    /**
     * interval is in milliseconds, measured against the wall clock. Example: with a last refresh
     * at 1,000,000 and an interval of 3,600,000, a refresh is due once now exceeds 4,600,000;
     * equality is not enough. A missing time counts as due.
     */
    private boolean isRefreshDue(long interval) {
        long last_refresh_time = prefs.getLong("refresh_time", 0);
        if (last_refresh_time == 0) {
            return true;
        }

        return System.currentTimeMillis() - last_refresh_time > interval;
    }
}
