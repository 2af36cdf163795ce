/*
 * Stores Dolby detection results (channel layout, channel count, gain and peak) in the named
 * preference file SP_FILE_NAME_DOLBY_DETECT through one shared INSTANCE. Each getter looks up the
 * preferences on every call and returns 0 when nothing has been stored. Each setter logs the value
 * under the DolbyDetect tag before saving it.
 */
package com.netease.cloudmusic.module.player.special;

import android.util.Log;

import com.netease.cloudmusic.utils.CommonPreferenceUtils;

public final class DolbyDetectPrefs {
    private static final String KEY_DOLBY_DETECT_CHANNEL_LAYOUT = "SP_DOLBY_DETECT_CHANNEL_LAYOUT";
    private static final String KEY_DOLBY_DETECT_CHANNELS = "SP_DOLBY_DETECT_CHANNELS";
    private static final String KEY_DOLBY_DETECT_GAIN = "SP_DOLBY_DETECT_GAIN";
    private static final String KEY_DOLBY_DETECT_PEAK = "SP_DOLBY_DETECT_PEAK";
    public static final DolbyDetectPrefs INSTANCE = new DolbyDetectPrefs();

    private DolbyDetectPrefs() {
    }

    public final long getChannelLayout() {
        // A missing entry returns 0, so callers cannot tell an unset layout from a stored layout
        // of 0.
        return CommonPreferenceUtils.getNamedPreferences("SP_FILE_NAME_DOLBY_DETECT").getLong(KEY_DOLBY_DETECT_CHANNEL_LAYOUT, 0L);
    }

    public final void setChannelLayout(long j) {
        Log.d("DolbyDetect", "setDolbyDetectChannelLayout channelLayout = " + j);
        CommonPreferenceUtils.getNamedPreferences("SP_FILE_NAME_DOLBY_DETECT").edit().putLong(KEY_DOLBY_DETECT_CHANNEL_LAYOUT, j).apply();
    }

    public final int getChannels() {
        return CommonPreferenceUtils.getNamedPreferences("SP_FILE_NAME_DOLBY_DETECT").getInt(KEY_DOLBY_DETECT_CHANNELS, 0);
    }

    public final void setChannels(int i) {
        Log.d("DolbyDetect", "setDolbyDetectChannels channels = " + i);
        CommonPreferenceUtils.getNamedPreferences("SP_FILE_NAME_DOLBY_DETECT").edit().putInt(KEY_DOLBY_DETECT_CHANNELS, i).apply();
    }

    public final float getGain() {
        // The 0.0f default means an unset gain reads the same as a stored gain of zero.
        return CommonPreferenceUtils.getNamedPreferences("SP_FILE_NAME_DOLBY_DETECT").getFloat(KEY_DOLBY_DETECT_GAIN, 0.0f);
    }

    public final void setGain(float f) {
        Log.d("DolbyDetect", "setDolbyDetectGain gain = " + f);
        CommonPreferenceUtils.getNamedPreferences("SP_FILE_NAME_DOLBY_DETECT").edit().putFloat(KEY_DOLBY_DETECT_GAIN, f).apply();
    }

    public final void setPeak(float f) {
        Log.d("DolbyDetect", "setDolbyDetectPeak peak = " + f);
        CommonPreferenceUtils.getNamedPreferences("SP_FILE_NAME_DOLBY_DETECT").edit().putFloat(KEY_DOLBY_DETECT_PEAK, f).apply();
    }
}
