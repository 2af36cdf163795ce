/*
 * Holds string ids for the messages about liking, loading a playlist and subscribing, as static
 * int fields with no state or methods. Each value is the R.string entry of the same name.
 */
package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class StringIds {
    private StringIds() {
    }

    public static final int likeFailed = R.string.likeFailed;
    public static final int likeRejected = R.string.likeRejected;
    public static final int likeSpecialUnavailable = R.string.likeSpecialUnavailable;
    public static final int likeUnavailable = R.string.likeUnavailable;
    public static final int playListLoadFailed = R.string.playListLoadFailed;
    public static final int playListUnavailable = R.string.playListUnavailable;
    public static final int subscribeBlocked = R.string.subscribeBlocked;
    /**
     * subscribeCountTip and subscribeCountToast are separate strings. Likewise, the Blocked,
     * Denied, Refused and NotSupported subscribe names are four texts, not one shared message.
     */
    public static final int subscribeCountTip = R.string.subscribeCountTip;
    public static final int subscribeCountToast = R.string.subscribeCountToast;
    public static final int subscribeDenied = R.string.subscribeDenied;
    public static final int subscribeFailed = R.string.subscribeFailed;
    public static final int subscribeNeedLogin = R.string.subscribeNeedLogin;
    public static final int subscribeNotSupported = R.string.subscribeNotSupported;
    public static final int subscribeRefused = R.string.subscribeRefused;
    public static final int subscribeTipConfirm = R.string.subscribeTipConfirm;
    public static final int subscribing = R.string.subscribing;
}
