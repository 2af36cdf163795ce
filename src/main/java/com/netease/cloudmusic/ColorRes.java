/*
 * Holds ids for the list rows, song names, lyric lines, tags and refresh progress as static int
 * fields, with no state and no methods. Every field except itemBackground aliases an R.color
 * entry.
 */
package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class ColorRes {
    private ColorRes() {
    }

    /**
     * Points at R.drawable, unlike every other field here, so callers must resolve it as a
     * drawable rather than as a colour.
     */
    public static final int itemBackground = R.drawable.item_background;
    /**
     * lyricHighLightColor here and lyricHighlightColor below differ only in the case of one letter
     * and alias two separate colour resources, so copy the name exactly.
     */
    public static final int lyricHighLightColor = R.color.lyricHighLightColor;
    public static final int lyricNormalColor = R.color.lyricNormalColor;
    public static final int nameTextColor = R.color.nameTextColor;
    public static final int playingHighlight = R.color.playingHighlight;
    public static final int primaryText = R.color.primaryText;
    public static final int recyclerTextColor = R.color.recyclerTextColor;
    public static final int secondaryText = R.color.secondaryText;
    public static final int songInfoDisabled = R.color.songInfoDisabled;
    public static final int songInfoEnabled = R.color.songInfoEnabled;
    public static final int songNameDisabled = R.color.songNameDisabled;
    public static final int songNameEnabled = R.color.songNameEnabled;
    public static final int lyricHighlight = R.color.lyricHighlight;
    public static final int lyricHighlightColor = R.color.lyricHighlightColor;
    /**
     * The OnWhite fields alias their own entries, next to lyricHighlight, lyricLineOver and
     * lyricNormal. Each pair is two separate resources.
     */
    public static final int lyricHighlightOnWhite = R.color.lyricHighlightOnWhite;
    public static final int lyricLineOver = R.color.lyricLineOver;
    public static final int lyricLineOverOnWhite = R.color.lyricLineOverOnWhite;
    public static final int lyricNormal = R.color.lyricNormal;
    public static final int lyricNormalOnWhite = R.color.lyricNormalOnWhite;
    public static final int rectangleTagColor = R.color.rectangleTagColor;
    public static final int refreshProgress = R.color.refreshProgress;
    public static final int roundWhiteTagStrokeColor = R.color.roundWhiteTagStrokeColor;
    public static final int roundWhiteTagTextColor = R.color.roundWhiteTagTextColor;
    public static final int transNameHighlight = R.color.transNameHighlight;
}
