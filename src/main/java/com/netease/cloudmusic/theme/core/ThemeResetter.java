package com.netease.cloudmusic.theme.core;

import com.netease.cloudmusic.skin.ThemeManager;
import com.netease.cloudmusic.theme.ThemeResetListener;

/**
 * Remembers the theme a view was last drawn in; checkIfNeedResetTheme tells the listener to apply
 * the theme again once the current theme differs from the one saved.
 */
public class ThemeResetter {
    private final ThemeResetListener mListener;
    private String mSavedTheme;

    public ThemeResetter(ThemeResetListener listener) {
        mListener = listener;
    }

    private static String currentTheme() {
        ThemeManager manager = ThemeManager.getInstance();
        return manager.getName(false) + '/' + manager.getThemeColorWithNight();
    }

    public void saveCurrentThemeInfo() {
        mSavedTheme = currentTheme();
    }

    /**
     * Before any save the theme counts as changed. The listener saves the theme it applies.
     */
    public void checkIfNeedResetTheme() {
        if (!currentTheme().equals(mSavedTheme)) {
            mListener.onThemeReset();
        }
    }
}
