/*
 * Stores the flash and shake switches in preferences and decides whether each effect is enabled
 * from a stored vip type, limit time and optional status provider. Setting a switch commits it,
 * refreshes TwinkleManager flags and turns audio beat on, or off only when the other switch is
 * also off.
 */
package com.netease.cloudmusic.twinkle;

import android.content.SharedPreferences;

import com.netease.cloudmusic.audioeffect.manager.AudioEffectNameProvider;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;

public class TwinkleSettings {
    private static AudioEffectNameProvider statusProvider;

    private static SharedPreferences getTwinklePrefs() {
        return CommonPreferenceUtils.getPreferences("SP_TWINKLE", true);
    }

    private static SharedPreferences getTwinkleOpenedPrefs() {
        return CommonPreferenceUtils.getPreferences("SP_TWINKLE", false);
    }

    // type 1: flash, type 2: shake
    public static boolean isTwinkleEnabled(final long type) {
        // Flash passes for vip type 1, type 3 with the provider available, type 2 before its limit
        // time, or any type when available; e.g. type 2 with a past limit and no provider gives
        // false. The switch must also be on.
        if (type == 1L) {
            final int vipType = getTwinklePrefs().getInt("twinkle_flash_vip_type", 1);
            final long limitTime = getTwinklePrefs().getLong("twinkle_flash_limit_time", 0L);
            final boolean available = statusProvider != null && statusProvider.isAvailable();
            return (vipType == 1 || (vipType == 3 && available) || (vipType == 2 && limitTime >= System.currentTimeMillis()) || available) && isFlashSwitchOn();
        }
        // Any type other than 1 or 2 is never enabled.
        if (type != 2L) {
            return false;
        }
        // Unlike flash, availability alone does not pass here: type 4 with the provider available
        // gives false, while type 2 passes on an unexpired limit or availability.
        final int vipType = getTwinklePrefs().getInt("twinkle_shake_vip_type", 1);
        final long limitTime = getTwinklePrefs().getLong("twinkle_shake_limit_time", 0L);
        final boolean available = statusProvider != null && statusProvider.isAvailable();
        return (vipType == 1 || (vipType == 3 && available) || (vipType == 2 && (limitTime >= System.currentTimeMillis() || available))) && isShakeSwitchOn();
    }

    private static boolean isFlashSwitchOn() {
        return getTwinklePrefs().getBoolean("twinkle_flash_switch", false);
    }

    private static boolean isShakeSwitchOn() {
        return getTwinklePrefs().getBoolean("twinkle_shake_switch", false);
    }

    public static void setStatusProvider(final AudioEffectNameProvider statusProvider) {
        TwinkleSettings.statusProvider = statusProvider;
    }

    public static void setFlashSwitch(final boolean flag) {
        // commit writes synchronously, so the new value is stored before TwinkleManager refreshes.
        getTwinklePrefs().edit().putBoolean("twinkle_flash_switch", flag).commit();
        TwinkleManager.refreshFlags();
        if (flag) {
            getTwinkleOpenedPrefs().edit().putBoolean("twinkle_shake_switch_opened", flag).apply();
            TwinkleManager.setAudioBeat(true);
        }
        else if (!isShakeSwitchOn()) {
            TwinkleManager.setAudioBeat(false);
        }
    }

    public static void setShakeSwitch(final boolean flag) {
        getTwinklePrefs().edit().putBoolean("twinkle_shake_switch", flag).commit();
        TwinkleManager.refreshFlags();
        if (flag) {
            getTwinkleOpenedPrefs().edit().putBoolean("twinkle_shake_switch_opened", flag).apply();
            TwinkleManager.setAudioBeat(true);
        }
        else if (!isFlashSwitchOn()) {
            TwinkleManager.setAudioBeat(false);
        }
    }
}
