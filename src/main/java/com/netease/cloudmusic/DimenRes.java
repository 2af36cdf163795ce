/*
 * Holds ids for list widths, padding, cover sizes, the brief area and lyric text as static int
 * fields, with no state or methods. The numbered lyric sizes come in two parallel sets of four,
 * Big and Normal.
 */
package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class DimenRes {
    private DimenRes() {
    }

    public static final int musicCountContainerWidth = R.dimen.musicCountContainerWidth;
    public static final int playAllPaddingLeft = R.dimen.playAllPaddingLeft;
    /**
     * These two alias R.style, not R.dimen, so they belong where a style is applied, not where a
     * dimension is read.
     */
    public static final int quality_text_normal = R.style.quality_text_normal;
    public static final int quality_text_selected = R.style.quality_text_selected;
    public static final int albumCoverSize = R.dimen.albumCoverSize;
    public static final int briefBottomHeight = R.dimen.briefBottomHeight;
    public static final int briefLeftPadding = R.dimen.briefLeftPadding;
    public static final int briefTopHeight = R.dimen.briefTopHeight;
    public static final int introLyricPaddingLR = R.dimen.introLyricPaddingLR;
    public static final int introLyricVSpace = R.dimen.introLyricVSpace;
    public static final int lyricBigSize1 = R.dimen.lyricBigSize1;
    public static final int lyricBigSize2 = R.dimen.lyricBigSize2;
    public static final int lyricBigSize3 = R.dimen.lyricBigSize3;
    public static final int lyricBigSize4 = R.dimen.lyricBigSize4;
    public static final int lyricNormalSize1 = R.dimen.lyricNormalSize1;
    public static final int lyricNormalSize2 = R.dimen.lyricNormalSize2;
    public static final int lyricNormalSize3 = R.dimen.lyricNormalSize3;
    public static final int lyricNormalSize4 = R.dimen.lyricNormalSize4;
    /**
     * minCoverHeight and minCoverWidth are separate resources, so a caller sizing a cover reads
     * both.
     */
    public static final int minCoverHeight = R.dimen.minCoverHeight;
    public static final int minCoverWidth = R.dimen.minCoverWidth;
    public static final int notificationCoverSize = R.dimen.notificationCoverSize;
}
