/*
 * Reads the play-list Wi-Fi-only flag from the default preferences; it is true when the flag is
 * unset.
 */
package com.netease.cloudmusic.network;

import com.netease.cloudmusic.utils.PreferenceHelper;

/**
 * 播放列表相关的设置
 */
public class PlayListSettings {

    /**
     * 是否只在wifi下播放播放列表，默认开启
     */
    public static boolean isPlayListOnlyInWifi() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("playPlayListOnlyInWiFI", true);
    }
}
