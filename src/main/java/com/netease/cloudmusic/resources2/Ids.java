/*
 * Collects view id resources from this package's R under their own names. If a resource is
 * renamed, compilation fails here while callers of these fields keep compiling.
 */
package com.netease.cloudmusic.resources2;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class Ids {
    /**
     * Not instantiable.
     */
    private Ids() {
    }

    /**
     * arraw is the resource's own spelling, so the field must keep it to match R.
     */
    public static final int arraw = R.id.arraw;
    public static final int artistAlreadyIn = R.id.artistAlreadyIn;
    public static final int bubbleView = R.id.bubbleView;
    public static final int icon = R.id.icon;
    public static final int iconView = R.id.iconView;
    public static final int image = R.id.image;
    public static final int loadingFooterText = R.id.loadingFooterText;
    public static final int mainButton = R.id.mainButton;
    public static final int message = R.id.message;
    public static final int name = R.id.name;
    public static final int optionalButton = R.id.optionalButton;
    public static final int scrollOptimizerTag = R.id.scrollOptimizerTag;
    public static final int title = R.id.title;
    public static final int videoExplain = R.id.videoExplain;
    public static final int videoImage = R.id.videoImage;
    public static final int videoInfo = R.id.videoInfo;
    public static final int videoName = R.id.videoName;
}
