/*
 * Static helpers over the "audio_effect" SharedPreferences store, reached through getPrefs, and
 * over the default preferences. They read and write VIP flags, the effect switch, and the balance
 * and loudness toggles, and they resolve audio effect file paths. Path resolution prefers a
 * downloaded file and otherwise builds a path under the preinstall directory from
 * getPreinstallDir. Membership checks and the limited-free expiry check are made through module
 * calls looked up by string name. sendChangeBroadcast publishes the switch state and the effect
 * path or payload through the application context.
 */
package com.netease.cloudmusic.module.player.special;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.module.player.audioeffect.core.meta.AudioEffectJsonPackage;
import com.netease.cloudmusic.module.player.audioeffect.download.AudioEffectIdentifier;
import com.netease.cloudmusic.module.player.audioeffect.download.AudioEffectDownloadInfo;
import com.netease.cloudmusic.module.player.presets.AudioEffectPresets;
import com.netease.cloudmusic.music.base.moduleinvoke.ModuleInvoker;
import com.netease.cloudmusic.music.base.modular.ModularCallFactory;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;

import java.io.File;

public class AudioEffectPrefs {

    /**
     * 保存当前音效的vip标记
     */
    public static void setCurrAeVip(int vip) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        getPrefs().edit().putInt("curr_ae_vip", vip).apply();
    }

    public static int getCurrAeVip() {
        // Returns 1 when nothing has been stored.
        return getPrefs().getInt("curr_ae_vip", 1);
    }


    public static SharedPreferences getPrefs() {
        return CommonPreferenceUtils.getPreferences("audio_effect", true);
    }

    /**
     * 当前播放动画
     */
    public static boolean shouldShowAnim() {
        // The stored strategy string takes precedence; the int is consulted only when the strategy
        // is none of svip, black_vip, vip or free, including when it is unset ("").
        int value = getPrefs().getInt("curr_anim_vip", 1);
        String newStrategy = getPrefs().getString("KEY_CURR_ANIM_NEW_VIP_STRATEGY", "");
        return isVipRequired(value, newStrategy);
    }

    private static boolean isVipRequired(int i, String strategy) {
        String str;
        // A null strategy is treated like "", which reaches the last branch.
        if (strategy == null) {
            str = "";
        } else {
            str = strategy;
        }
        if ("svip".equals(str)) {
            // 超级会员
            return isSvip();
        } else if ("black_vip".equals(str)) {
            return isBlackVip();
        } else if ("vip".equals(str)) {
            return isTerminalVip();
        } else if ("free".equals(str)) {
            return false;
        } else {
            // Fallback when the strategy is unrecognised: i=1 with "" returns false without any
            // module call, while i=3 with "" returns the isTerminalVip result.
            if (i != 3) {
                return false;
            }
            return isTerminalVip();
        }
    }

    /**
     * 重置主题开关
     */
    public static void resetThemeSwitch() {
        // When theme_switch is absent or already -1, nothing is written, so curr_theme_vip is
        // reset to 1 only when the switch held some other value.
        if (getPrefs().getInt("theme_switch", -1) == -1) {
            return;
        }
        getPrefs().edit().putInt("theme_switch", -1).apply();

        getPrefs().edit().putInt("curr_theme_vip", 1).apply();
    }

    public static boolean hasKey(@NonNull String str) {
        // True whenever the key is stored, whatever its value, so callers can tell an unset toggle
        // from one set to its default.
        return getPrefs().contains(str);
    }

    public static boolean hasMaxVolumeBalanceKey() {
        return hasKey("open_music_voice_balance_max_volume");
    }

    public static boolean hasVoiceBalance2Key() {
        return hasKey("open_music_voice_balance2");
    }

    public static boolean hasLoudnessKey() {
        return getPrefs().contains("open_player_loudness");
    }

    public static boolean hasDjVoiceBalance2Key() {
        return hasKey("open_dj_voice_balance2");
    }

    public static String getAudioEffectPath(AudioEffectIdentifier identifier) {
        // The downloaded file is used only if it exists on disk.
        String filePath = AudioEffectDownloadInfo.getFilePath(identifier);

        if (new File(filePath).exists()) {
            return filePath;
        }


        // The fallback is returned without an existence check; for example, id 12, type 1 and md5
        // "ab" give "audioeffect/preinstall/cloudmusic/12#1#ab".
        String preInstallPath = getPreinstallDir(identifier.type) + "/" + identifier.id + "#" + identifier.type + "#" + identifier.md5;
        return preInstallPath;
    }

    /**
     * 获取当前的音效开关，限免音效过期时返回-1
     */
    public static int getAudioEffectSwitch() {
        // -1 is the default when no switch is stored.
        int max = getPrefs().getInt("ae_switch", -1);
        // Value 4 is cross-checked by a module call: a non-null true result turns it into -1,
        // while a null or false result keeps 4.
        if (max == 4) {
            Boolean bool1 = (Boolean) ModuleInvoker.callModule("ACTION_AUDIO_EFFECT_SWITCHER_isLimitFreeAudioOutOfDate");
            if (bool1 != null && bool1.booleanValue()) {
                max = -1;
            }
        }
        return max;
    }


    @Nullable
    public static String getDefaultAudioEffectPath(int audioEffectType) {
        long id = -1L;
        // Type 1 reads the cloudmusic default id and type 2 the device default id; any other type
        // keeps -1, as does a missing stored id, and both return null.
        if (audioEffectType == 1) {
            id = getPrefs().getLong("cloudmusic_ae_default", -1L);
        } else if (audioEffectType == 2) {
            id = getPrefs().getLong("device_ae_default", -1L);
        }
        if (id == -1) {
            return null;
        }
        // The md5 comes from curr_ae_md5, with "0" when none is stored.
        return getAudioEffectPath(new AudioEffectIdentifier(id, audioEffectType, getPrefs().getString("curr_ae_md5", "0")));
    }

    /**
     * 获取默认的均衡器配置
     */
    public static AudioEffectJsonPackage getDefaultEqualizerPackage() {
        String string = getPrefs().getString("equalizer_default", "");
        // A missing or empty stored JSON falls back to the preset package.
        if ("".equals(string)) {
            AudioEffectJsonPackage presetPackage = AudioEffectPresets.getPresetPackage();
            if (presetPackage.getEq() == null) {
                presetPackage.setEq(new AudioEffectJsonPackage.Eq(AudioEffectPresets.getBandGains()));
            }
            return presetPackage;
        }
        AudioEffectJsonPackage load = AudioEffectJsonPackage.load(string);
        // When the stored JSON cannot be loaded, this also falls back to the preset package.
        if (load == null) {
            load = AudioEffectPresets.getPresetPackage();
        }
        // In every path, a package without an Eq gets one built from the preset band gains before
        // it is returned.
        if (load.getEq() == null) {
            load.setEq(new AudioEffectJsonPackage.Eq(AudioEffectPresets.getBandGains()));
        }
        return load;
    }


    public static void setLastAudioSessionId(int i) {
        // Writes to the default preferences rather than the audio_effect store, and commit()
        // writes synchronously, so the id is on disk when the call returns.
        CommonPreferenceUtils.getDefaultPreferences().edit().putInt("lastAudioSessionId", i).commit();
    }

    public static int getLastAudioSessionId() {
        return CommonPreferenceUtils.getDefaultPreferences().getInt("lastAudioSessionId", 0);
    }


    /**
     * 发送音效变更广播
     */
    public static void sendChangeBroadcast(int switchType, String str) {
        Intent intent = new Intent("com.netease.cloudmusic.action.AUDIOEFFECT_CHANGE");
        // -1 sends only "on"=false and ignores str.
        if (switchType == -1) {
            intent.putExtra("on", false);
        } else {
            intent.putExtra("on", true);
            // Switch types 3 and 4 carry str as "audioEffect"; any other non-negative-one type
            // carries it as "path".
            if (switchType == 3 || switchType == 4) {
                intent.putExtra("audioEffect", str);
            } else {
                intent.putExtra("path", str);
            }
        }
        ApplicationWrapper.getInstance().sendBroadcast(intent);
    }

    /**
     * 是否开启最大音量均衡
     */
    public static boolean isMaxVolumeBalanceEnabled() {
        // The three music-side toggles default to true when unset.
        return getPrefs().getBoolean("open_music_voice_balance_max_volume", true);
    }

    /**
     * 是否开启音乐音量均衡
     */
    public static boolean isVoiceBalance2Enabled() {
        return getPrefs().getBoolean("open_music_voice_balance2", true);
    }


    /**
     * 是否开启响度调节
     */
    public static boolean isLoudnessEnabled() {
        return getPrefs().getBoolean("open_player_loudness", true);
    }

    public static boolean isDjVoiceBalance2Enabled() {
        // Unlike the music toggles, this one defaults to false when unset.
        return getPrefs().getBoolean("open_dj_voice_balance2", false);
    }

    private static boolean isBlackVip() {
        Object obj = ModularCallFactory.createCall("isBlack").execute();
        return !((Boolean) obj).booleanValue();
    }


    private static boolean isSvip() {
        Object obj = ModularCallFactory.createCall("isSvip").execute();
        return !((Boolean) obj).booleanValue();
    }


    private static boolean isTerminalVip() {
        Object obj = ModularCallFactory.createCall("isTerminalVip").execute();
        return !((Boolean) obj).booleanValue();
    }


    /**
     * 获取预置音效目录
     * @param type 1、云音乐音效，2、设备音效
     */
    public static String getPreinstallDir(int type) {
        String str = "audioeffect/preinstall/";
        // Type 2 maps to "device" and type 1 to "cloudmusic"; any other type returns the bare
        // prefix with its trailing slash.
        if (type == 2) {
            str = str + "device";
        } else if (type == 1) {
            str = str + "cloudmusic";
        }
        return str;
    }


    /**
     * 获取AudioEffectSwitcher 设置的当前开关
     */
    public static int getResolvedSwitch() {
        boolean isWifiNetwork = DeviceInfoUtils.isWifiNetwork();
        return resolveSwitch(isWifiNetwork);
    }

    public static int resolveSwitch(boolean vipTypeTryOpen) {
        // The result equals getAudioEffectSwitch, including -1 for an expired limited-free effect.
        return getAudioEffectSwitch();
    }



}
