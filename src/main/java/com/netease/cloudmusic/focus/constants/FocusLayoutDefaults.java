package com.netease.cloudmusic.focus.constants;

/** Default style resources of the focus layouts: none, so each layout takes its attributes from its XML only. */
public final class FocusLayoutDefaults {
    private FocusLayoutDefaults() {
    }

    public static final int constraintLayoutStyle = 0;
    public static final int frameLayoutStyle = 0;
    public static final int defaultScrollViewStyle = 0;
    public static final int defaultStyleRes = 0;
}
