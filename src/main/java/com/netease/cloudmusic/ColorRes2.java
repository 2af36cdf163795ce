package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class ColorRes2 {
    private ColorRes2() {
    }

    public static final int lyricHighlight = R.color.lyricHighlight;
    public static final int lyricHighlightColor = R.color.lyricHighlightColor;
    public static final int lyricHighlightOnWhite = R.color.lyricHighlightOnWhite;
    public static final int lyricLineOver = R.color.lyricLineOver;
    public static final int lyricLineOverOnWhite = R.color.lyricLineOverOnWhite;
    public static final int lyricNormal = R.color.lyricNormal;
    public static final int lyricNormalColor = R.color.lyricNormalColor;
    public static final int lyricNormalOnWhite = R.color.lyricNormalOnWhite;
    public static final int rectangleTagColor = R.color.rectangleTagColor;
    public static final int refreshProgress = R.color.refreshProgress;
    public static final int roundWhiteTagStrokeColor = R.color.roundWhiteTagStrokeColor;
    public static final int roundWhiteTagTextColor = R.color.roundWhiteTagTextColor;
    public static final int transNameHighlight = R.color.transNameHighlight;
}
