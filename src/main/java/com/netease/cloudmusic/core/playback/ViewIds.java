/*
 * Groups four R.id view ids under ordinal names so that this package can refer to them.
 */
package com.netease.cloudmusic.core.playback;

public final class ViewIds {
    public static final int firstId = R.id.crashLayout;
    public static final int secondId = R.id.content;
    public static final int thirdId = R.id.expColorView;
    public static final int fourthId = R.id.refreshHeader;
}
