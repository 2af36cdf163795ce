package com.netease.cloudmusic.theme.core;

import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.utils.PreferenceHelper;

import java.io.File;

/**
 * The current theme as the default preferences hold it, under the keys ThemeAgent's change command
 * carries, and where downloaded (custom) themes are stored: one file per theme id.
 */
public class ThemeConfig {
    public static final String DIR = AppPaths.ROOT_DIR + File.separator + "Theme";

    public static String getCustomThemePath(int id) {
        return DIR + File.separator + id;
    }

    public static int getCurrentThemeId() {
        return PreferenceHelper.getDefaultPreferences().getInt("theme_id", -1);
    }

    public static int getBlackThemeId() {
        return PreferenceHelper.getDefaultPreferences().getInt("black_theme", -1);
    }

    public static boolean isCurrentVipTheme() {
        return PreferenceHelper.getDefaultPreferences().getBoolean("theme_vip", false);
    }
}
