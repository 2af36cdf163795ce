/*
 * Extends theme resetting with a picture "no theme" mode. After
 * setIsNeedNoThemeModeInPicture(true), checkTheme first syncs the local mode flag with
 * NoThemeInPictureAgent and notifies the picture listener. While that mode is active it skips
 * checkIfNeedResetTheme.
 */
package com.netease.cloudmusic.theme.core;

import com.netease.cloudmusic.theme.PictureThemeResetListener;
import com.netease.cloudmusic.theme.ThemeResetListener;

public class NoThemeResetter extends ThemeResetter {
    private PictureThemeResetListener mNoThemeListener; // 听众
    private boolean mIsNeedNoThemeModeInPicture = false; // 是否需要图片无主题模式，默认否
    private boolean mInPictureNoThemeMode = false; // 是否正处于图片无主题模式

    public NoThemeResetter(ThemeResetListener themeResetListener, PictureThemeResetListener pictureThemeResetListener) {
        super(themeResetListener);

        mNoThemeListener = pictureThemeResetListener;
    }

    /**
     * Does nothing until the feature is enabled or when there is no listener. A change in the
     * agent's state flips the flag and reports the new value. An unchanged active mode is reported
     * again as true, and an unchanged inactive mode sends nothing.
     */
    public void checkIfNeedUpdateNoThemeInfo() {
        if (!mIsNeedNoThemeModeInPicture) {
            return;
        }
        if (mNoThemeListener == null) {
            return;
        }

        if (mInPictureNoThemeMode != NoThemeInPictureAgent.getInstance().isInPictureNoThemeMode()) {
            mInPictureNoThemeMode = !mInPictureNoThemeMode;
            mNoThemeListener.resetInPictureNoThemeInfo(mInPictureNoThemeMode);
        } else if (mInPictureNoThemeMode) { // 已处于无主题模式时再次通知
            mNoThemeListener.resetInPictureNoThemeInfo(true);
        }
    }

    public void checkTheme() {
        // 先检查无主题，再决定主题相关
        checkIfNeedUpdateNoThemeInfo();

        if (mIsNeedNoThemeModeInPicture) {
            if (mInPictureNoThemeMode) { // 不再检查主题相关颜色更新
                return;
            }
        }

        // Reached when the feature is off or when picture no-theme mode is inactive.
        checkIfNeedResetTheme();
    }

    public boolean isInPictureNoThemeMode() {
        return mInPictureNoThemeMode;
    }

    public void setIsNeedNoThemeModeInPicture(boolean pNeed) {
        mIsNeedNoThemeModeInPicture = pNeed;
    }
}
