/*
 * Calls the server to sign in, bind and log out with Honor account tokens, and turns the login
 * reply into a (code, payload) pair. loginWithHonor sends the tokens and hands the reply to
 * parseLoginResult. On success that method stores the account, the bindings (through BindingStore)
 * and the profile in the session; otherwise it returns a redirect URL, the raw reply or a message.
 * logoutInBackground runs logout off the calling thread.
 */
package com.netease.cloudmusic.login.honor;

import android.net.Uri;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.login.binding.BindingStore;
import com.netease.iot.base.vip.meta.Account;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.network.exception.NetworkException2;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.callback.JsonParser;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.IotLogger;

import dev.kit.json.util.core.JsonHelper;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HonorLogin {

    /**
     * Result codes passed to execute4 on every request here; the login and bind calls add 500 to a
     * copy of this list.
     */
    private static final int[] ERROR_CODES = {
            410, 411, 250,
            501, 502, 503, 504, 505, 506, 508,
            300, 303, 304, 320, 702,
            10001, 10002, 10003, 11000
    };

    /**
     * 调用荣耀账号绑定接口
     */
    public static Pair<Integer, Object> bindHonorAccount(@NonNull String accessToken, @NonNull String checkToken){
        // Copies into an array one slot longer so appending 500 leaves the shared array unchanged;
        // the 19 codes become 20, with 500 last.
        int[] errorCodes = Arrays.copyOf(ERROR_CODES, ERROR_CODES.length + 1);
        errorCodes[ERROR_CODES.length] = 500;
        IotLogger.recordDebug("loginHonor", "调用荣耀账号接口绑定");
        return RequestFactory.createUrlRequest("user/honor/magic/bind")
                .addObjectParams("accessToken", accessToken, "checkToken", checkToken)
                .setAutoRetry(true).<Pair<Integer, Object>>execute4(new JsonParser<Pair<Integer, Object>>() {
                    @Override
                    public Pair<Integer, Object> parse(JSONObject rootJson) throws JSONException {
                        return null;
                    }
                }, errorCodes);
    }


    /**
     * The parser ignores the body and always yields 0.
     */
    public static int logout() {
        return RequestFactory.createUrlRequest("logout")
                .execute4(json -> 0, ERROR_CODES);
    }



    /**
     * Code 200 with a profile gives (200, Profile), and every other outcome gives the code with a
     * String. A reply without code throws JSONException.
     */
    public static Pair<Integer, Object> parseLoginResult(JSONObject rootJson) throws JSONException {
        int code = rootJson.getInt("code");

        // The account and bindings are saved before the profile check, so a 200 reply without a
        // profile still stores them but returns (-1, "").
        if (code == 200) {
            JSONObject accountJson = rootJson.optJSONObject("account");
            if (accountJson != null) {
                Account account = JsonUtils.toBean(Account.class, accountJson);
                SessionManager.getInstance().saveAccount(account);
            }

            JSONArray jsonArray = rootJson.optJSONArray("bindings");
            if(jsonArray!=null){
                BindingStore.saveBindings(jsonArray);
            }

            JSONObject profileJson = rootJson.optJSONObject("profile");
            if (profileJson == null) {
                return new Pair<>(-1, "");
            }
            Profile profile = MusicRepository.parseProfile(profileJson);
            SessionManager.getInstance().saveProfile(profile);

            return new Pair<>(code, profile);
        } else if (code == 702 || code == 10001
                || code == 10002
                || code == 10003) {
            // For these codes the payload is redirectUrl. When a phone is present it is appended
            // as a query parameter, and countrycode is added only alongside a phone.
            String redirectUrl = JsonHelper.optString(rootJson, "redirectUrl");
            if (!rootJson.isNull("phone")) {
                Uri.Builder builder = Uri.parse(redirectUrl)
                        .buildUpon()
                        .appendQueryParameter("phone", URLEncoder.encode(rootJson.getString("phone")));
                if (!rootJson.isNull("countrycode")) {
                    builder.appendQueryParameter("countrycode", URLEncoder.encode(rootJson.getString("countrycode")));
                }
                redirectUrl = builder.build().toString();
            }
            return new Pair<>(code, redirectUrl);
        } else if (code == 320) {
            return new Pair<>(code, rootJson.toString());
        } else {
            // Any other code returns the message text.
            return new Pair<>(code, JsonHelper.optString(rootJson, "message"));
        }
    }


    /**
     * Returns at once; network errors from logout are printed and dropped.
     */
    public static void logoutInBackground() {
        ThreadUtils.execute(() -> {
            try {
                logout();
            } catch (NetworkException2 e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds its code list the same way as bindHonorAccount and adds the login type to the
     * request. The reply goes through parseLoginResult, so a successful call also updates the
     * session.
     */
    public static Pair<Integer, Object> loginWithHonor(int type, @NonNull String accessToken, @NonNull String checkToken){
        int[] errorCodes = Arrays.copyOf(ERROR_CODES, ERROR_CODES.length + 1);
        errorCodes[ERROR_CODES.length] = 500;
        IotLogger.recordDebug("ssoLoginHonor", "调用荣耀账号接口");
        return RequestFactory.createUrlRequest("login/honor/magic")
                .addObjectParams("type", type, "accessToken", accessToken, "checkToken", checkToken)
                .setAutoRetry(true).<Pair<Integer, Object>>execute4(HonorLogin::parseLoginResult, errorCodes);
    }

}
