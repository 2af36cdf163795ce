package com.netease.cloudmusic;

/** String ids under the names the lyric code uses: each field aliases the generated R. */
public final class StringResources {
    private StringResources() {
    }

    public static final int lyricContributorPrefix = R.string.lyricContributorPrefix;
    public static final int transContributorPrefix = R.string.transContributorPrefix;
}
