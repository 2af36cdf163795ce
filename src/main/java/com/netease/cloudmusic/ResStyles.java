package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class ResStyles {
    private ResStyles() {
    }

    public static final int aboutIcon = R.drawable.about_icon;
    public static final int bg_quality_normal = R.drawable.bg_quality_normal;
    public static final int bg_quality_selected = R.drawable.bg_quality_selected;
    /**
     * childrenContent, privacyContent and serviceContent alias R.string, so they must be resolved
     * as text, not as drawables.
     */
    public static final int childrenContent = R.string.childrenContent;
    public static final int coverOverlay = R.drawable.cover_overlay;
    public static final int favoriteIcon = R.drawable.favorite_icon;
    /**
     * The four ic_mode icons share their suffixes with the four mode_ strings in StringRes.
     */
    public static final int ic_mode_list_loop = R.drawable.ic_mode_list_loop;
    public static final int ic_mode_program_order = R.drawable.ic_mode_program_order;
    public static final int ic_mode_shuffle = R.drawable.ic_mode_shuffle;
    public static final int ic_mode_single_loop = R.drawable.ic_mode_single_loop;
    public static final int ic_play_list = R.drawable.ic_play_list;
    public static final int ic_radio_play = R.drawable.ic_radio_play;
    public static final int noCopyrightDivider = R.drawable.no_copyright_divider;
    public static final int noCopyrightRcmd = R.drawable.no_copyright_rcmd;
    public static final int privacyContent = R.string.privacyContent;
    public static final int serviceContent = R.string.serviceContent;
    public static final int settingIcon = R.drawable.setting_icon;
    /**
     * Each of the five songState fields aliases its own drawable.
     */
    public static final int songStateCloud = R.drawable.song_state_cloud;
    public static final int songStateCloudDownload = R.drawable.song_state_cloud_download;
    public static final int songStateDownload = R.drawable.song_state_download;
    public static final int songStateError = R.drawable.song_state_error;
    public static final int songStateOtherPlatform = R.drawable.song_state_other_platform;
}
