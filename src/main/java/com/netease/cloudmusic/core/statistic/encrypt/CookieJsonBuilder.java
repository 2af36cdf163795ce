/*
 * Builds a JSON string of the auth cookies that apply to the API domain, for a user whose id is
 * not the default one. buildCookieJson takes every cookie from INetworkService. It keeps those
 * named in authCookieNames that match an https URL on the API domain, and adds the app and build
 * versions only when at least one was kept. Otherwise it returns an empty string. Both version
 * strings are cached in static fields once a lookup gives a non-empty value.
 */
package com.netease.cloudmusic.core.statistic.encrypt;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.BuildInfo;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.UserIdUtils;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.utils.AppVersionUtils;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieJsonBuilder {
    /**
     * Only cookies with these names are copied into the JSON, and the final check in
     * buildCookieJson looks for the same three names.
     */
    private static final List<String> authCookieNames = Arrays.asList(new String[]{"MUSIC_U", "MUSIC_A", "URS_APPID"});
    private static String cachedAppVersion;
    private static String cachedBuildVersion;

    private static String getBuildVersion() {
        // The cache is checked again on every call while it is empty, so an empty versionName is
        // looked up again next time instead of being kept.
        if (TextUtils.isEmpty(cachedBuildVersion)) {
            cachedBuildVersion = BuildInfo.versionName;
        }
        return cachedBuildVersion;
    }

    private static String getAppVersion() {
        if (TextUtils.isEmpty(cachedAppVersion)) {
            cachedAppVersion = AppVersionUtils.getVersionName(ApplicationWrapper.getInstance());
        }
        return cachedAppVersion;
    }

    /**
     * Copies the name and value when the name is an auth name and okhttp's domain, path and secure
     * rules accept the cookie for httpUrl. A null cookie or a null httpUrl adds nothing.
     */
    private static void putCookieIfAuth(Cookie cookie, HttpUrl httpUrl, JSONObject jsonObject) {
        if (cookie != null && httpUrl != null) {
            if (authCookieNames.contains(cookie.name()) && cookie.matches(httpUrl)) {
                jsonObject.put(cookie.name(), cookie.value());
            }
        }
    }

    public static String buildCookieJson() {
        // Returns early for the default user id, and also when no INetworkService is registered.
        if (UserIdUtils.isDefaultUserId(UserIdUtils.getUserId())) {
            return "";
        }
        if (ServiceFacade.get(INetworkService.class) == null) {
            return "";
        }
        List<Cookie> cookies = ServiceFacade.get(INetworkService.class).getAllCookies();
        String url = new Uri.Builder().scheme("https").authority(NetworkManager.getInstance().getApiSettings().getApiDomain()).build().toString();
        HttpUrl httpUrl = null;

        // If parsing fails, httpUrl stays null, putCookieIfAuth then skips every cookie, and the
        // method returns an empty string.
        if (!TextUtils.isEmpty(url)) {
            try {
                httpUrl = HttpUrl.parse(url);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonObject = new JSONObject();
        for (Cookie cookie : cookies) {
            putCookieIfAuth(cookie, httpUrl, jsonObject);
        }
        // Versions are added only when at least one auth cookie was found. For example, a matching
        // MUSIC_U alone gives an object with the keys MUSIC_U, appver and buildver.
        if (!(jsonObject.get("MUSIC_U") == null && jsonObject.get("MUSIC_A") == null && jsonObject.get("URS_APPID") == null)) {
            jsonObject.put("appver", getAppVersion());
            jsonObject.put("buildver", getBuildVersion());
            return jsonObject.toJSONString();
        }
        return "";
    }

}
