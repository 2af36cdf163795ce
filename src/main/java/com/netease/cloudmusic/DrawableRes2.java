/*
 * Holds drawable ids for the lyric press background, the VIP and default cover images, the checked
 * dialog item, the seek bar thumb, the numbered label icons and a storage permission icon. It has
 * no state or methods.
 */
package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class DrawableRes2 {
    private DrawableRes2() {
    }

    public static final int LYRIC_PRESS_BG = R.drawable.lyric_press_bg;
    public static final int customVipIcon = R.drawable.custom_vip_icon;
    public static final int defaultCover = R.drawable.default_cover;
    public static final int dialogItemChecked = R.drawable.dialog_item_checked;
    public static final int iot_seekbar_thumb = R.drawable.iot_seekbar_thumb;
    public static final int label_icon_19 = R.drawable.label_icon_19;
    public static final int label_icon_23 = R.drawable.label_icon_23;
    /**
     * label_icon_34 and label_icon_34_alt are two distinct drawables.
     */
    public static final int label_icon_34 = R.drawable.label_icon_34;
    public static final int label_icon_34_alt = R.drawable.label_icon_34_alt;
    public static final int label_icon_44 = R.drawable.label_icon_44;
    public static final int label_icon_48 = R.drawable.label_icon_48;
    public static final int storagePermissionIcon = R.drawable.storage_permission_icon;
}
