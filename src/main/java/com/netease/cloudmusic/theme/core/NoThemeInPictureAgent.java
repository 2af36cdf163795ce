package com.netease.cloudmusic.theme.core;

/**
 * Whether pictures are shown in the no-theme mode; NoThemeResetter compares its views' state with
 * it. Nothing in the app enters that mode, so it stays off.
 */
public class NoThemeInPictureAgent {
    private static final NoThemeInPictureAgent sInstance = new NoThemeInPictureAgent();

    private volatile boolean mInPictureNoThemeMode;

    public static NoThemeInPictureAgent getInstance() {
        return sInstance;
    }

    public boolean isInPictureNoThemeMode() {
        return mInPictureNoThemeMode;
    }
}
