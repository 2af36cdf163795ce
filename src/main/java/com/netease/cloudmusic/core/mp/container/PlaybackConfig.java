package com.netease.cloudmusic.core.mp.container;

/**
 * Look of the mini-program container pages: open/close transitions, toolbar navigation icon and
 * content inset. A value of 0 or less keeps the platform default.
 */
public final class PlaybackConfig {
    private final int openEnterAnim;
    private final int openExitAnim;
    private final int closeEnterAnim;
    private final int closeExitAnim;
    private final int navigationIcon;
    private final int contentInsetStart;

    public PlaybackConfig(int openEnterAnim, int openExitAnim, int closeEnterAnim, int closeExitAnim,
            int navigationIcon, int contentInsetStart, int features, Object extra) {
        this.openEnterAnim = openEnterAnim;
        this.openExitAnim = openExitAnim;
        this.closeEnterAnim = closeEnterAnim;
        this.closeExitAnim = closeExitAnim;
        this.navigationIcon = navigationIcon;
        this.contentInsetStart = contentInsetStart;
    }

    public int openEnterAnim() {
        return openEnterAnim;
    }

    public int openExitAnim() {
        return openExitAnim;
    }

    public int closeEnterAnim() {
        return closeEnterAnim;
    }

    public int closeExitAnim() {
        return closeExitAnim;
    }

    public int navigationIcon() {
        return navigationIcon;
    }

    public int contentInsetStart() {
        return contentInsetStart;
    }
}
