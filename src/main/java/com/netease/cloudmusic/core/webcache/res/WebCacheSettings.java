/*
 * Reads the web cache intercept switch from a named shared preferences file of the application.
 */
package com.netease.cloudmusic.core.webcache.res;

import android.content.SharedPreferences;

import com.netease.cloudmusic.common.ApplicationWrapper;

import storage.data.app.config.ConfigPreferences;

/**
 * @description webcache缓存配置类
 */
public class WebCacheSettings {


    /**
     * web缓存拦截服务是否开启
     */
    public static boolean isInterceptEnabled(){
        // Returns false when the key has never been written.
        return getPreferences().getBoolean("webCacheIsOpenIntercept", false);
    }

    /**
     * 偏好设定
     */
    private static SharedPreferences getPreferences() {
        // Looks the preferences file up again on every call instead of keeping a reference.
        return ConfigPreferences.getSharedPreferences(ApplicationWrapper.getInstance(), "sailfish_prefer_file");
    }
}
