/*
 * Holds the shared audio effect preset package and helpers for preset names. The static
 * initializer gives the package a ten-band equalizer with zero gains, and getPresetPackage repeats
 * that check just before returning it. Preset names come from a built-in string array resource
 * plus the custom preset files in the custom preset directory.
 */
package com.netease.cloudmusic.module.player.presets;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.module.player.audioeffect.core.meta.AudioEffectJsonPackage;
import com.netease.cloudmusic.music.base.res.array.StringArrays;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.common.ApplicationWrapper;

import java.util.ArrayList;
import java.util.List;

public class AudioEffectPresets {

    public static final String BUILTIN_PRESET_DIR = AppPaths.BUILTIN_PRESET_DIR;

    public static final String CUSTOM_PRESET_DIR = AppPaths.CUSTOM_PRESET_DIR;
    public static final AudioEffectJsonPackage presetPackage = new AudioEffectJsonPackage();
    private static List<String> bandNames = new ArrayList<String>() {
        {
            add("31");
            add("62");
            add("125");
            add("250");
            add("500");
            add("1k");
            add("2k");
            add("4k");
            add("8k");
            add("16k");
        }
    };
    private static final List<Float> bandGains = new ArrayList<Float>() {
        {
            for (int i = 0; i < 10; i++) {
                add(0f);
            }
        }
    };

    static {
        // Runs after the field initializers above it, so bandGains is already filled; placed above
        // them, it would copy a null list and throw.
        ensureEqualizer();
    }

    public static List<String> listCustomPresets() {
        String[] files = NeteaseMusicUtils.listFiles(CUSTOM_PRESET_DIR);
        List<String> results = new ArrayList<>();
        if (files != null) {
            for (String file : files) {
                // Only files whose names contain custom_ count as custom presets; other files in
                // the directory are skipped.
                if (file.contains("custom_")) {
                    results.add(extractCustomName(file));
                }
            }
        }
        return results;
    }

    @NonNull
    private static String extractCustomName(String file) {
        // Takes the text between custom_ and the last .json; e.g. custom_rock.json gives rock. A
        // name with no .json after custom_ makes substring throw.
        return file.substring(file.indexOf("custom_") + 7, file.lastIndexOf(".json"));
    }

    public static List<Float> getBandGains() {
        // Returns a copy so callers cannot change the shared zero gains.
        return new ArrayList<>(bandGains);
    }

    public static AudioEffectJsonPackage getPresetPackage() {
        ensureEqualizer();
        return presetPackage;
    }

    private static void ensureEqualizer() {
        if (presetPackage.getEq() == null) {
            presetPackage.setEq(new AudioEffectJsonPackage.Eq(getBandGains()));
        }
    }

    public static boolean isPresetName(String name) {
        ApplicationWrapper context = ApplicationWrapper.getInstance();
        String[] stringArray = context.getResources().getStringArray(StringArrays.PRESET_NAMES);
        for (int i = 0; i < stringArray.length; i++) {
            // name must be non-null, since equals is called on it; built-in names are checked
            // before the directory is listed.
            if (name.equals(stringArray[i])) {
                return true;
            }
        }

        List<String> list = listCustomPresets();
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i))) {
                return true;
            }
        }

        return false;
    }
}
