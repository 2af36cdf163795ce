/*
 * App-wide cookie store for the music API domain, saved in "cm_cookie_storage" and reporting os
 * "andrtv". It hands the parent's file load and device-cookie seeding to ThreadUtils.execute, so
 * they may not have finished when the constructor or a reload call returns.
 */
package com.netease.cloudmusic.network.cookie.store;

import com.netease.cloudmusic.common.ThreadUtils;
import com.netease.cloudmusic.domain.DomainConfig;
import com.netease.cloudmusic.network.utils.NetLog;

import java.util.List;

import okhttp3.Cookie;

/**
 * 网易云音乐cookie store
 * <p>
 * MUSIC_A、MUSIC_U等cookie域名需与本平台api域名一致，否则cookie不发送，登陆状态不生效。
 */

public class CloudMusicCookieStore extends AbsCookieStore {
    public static final String DEFAULT_PREFERENCE_NAME = "cm_cookie_storage";

    /**
     * Built when the class loads, so the load and seed work is scheduled on first use of the
     * class.
     */
    private static CloudMusicCookieStore sInstance = new CloudMusicCookieStore();

    public static CloudMusicCookieStore getInstance() {
        return sInstance;
    }

    @Override
    public String getCookieDomain() {
        // Logged each time it is read; it is read once per getDomains and buildCookie call.
        String domain = DomainConfig.getInstance().getPathSuffix();
        NetLog.debugWithTag("CloudMusicCookieStore", "cookie domain:" + domain);
        return domain;
    }

    @Override
    protected List<Cookie> initCustomCookie(String cookieDomain) {
        return super.initCustomCookie(cookieDomain);
    }


    @Override
    protected synchronized void initDevicesCookie() {
        // The deferred task runs the parent's synchronized method, so it takes the lock on this
        // store when it runs.
        ThreadUtils.execute(super::initDevicesCookie);
    }

    @Override
    protected synchronized void initMemoryCookieAndSyncLoadFromFile() {
        // Also used by hasFileChangedUnexpectedly, so a read that triggers a reload may still
        // iterate the previous or partly filled map.
        ThreadUtils.execute(super::initMemoryCookieAndSyncLoadFromFile);
    }

    @Override
    public String getCookieFileName() {
        return DEFAULT_PREFERENCE_NAME;
    }

    @Override
    public String os() {
        return "andrtv";
    }

}
