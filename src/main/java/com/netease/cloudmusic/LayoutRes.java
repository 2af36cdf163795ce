/*
 * Holds layout ids for the about, account, recent playlist and recent voice pages, the player
 * pages, the home and banner items, list and account rows, and a few dialog and input layouts. The
 * field names mix camel case and snake case as their callers spell them, while each value comes
 * straight from R.layout.
 */
package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int fragmentAbout = R.layout.fragment_about;
    public static final int fragmentAccount = R.layout.fragment_account;
    public static final int fragmentMyRecentPlaylist = R.layout.fragment_my_recent_playlist;
    public static final int fragmentRecentVoice = R.layout.fragment_recent_voice;
    /**
     * The player page and the radio player page have two separate layouts.
     */
    public static final int fragment_iot_player = R.layout.fragment_iot_player;
    public static final int fragment_iot_radio_player = R.layout.fragment_iot_radio_player;
    public static final int itemBannerCreativeImage = R.layout.item_banner_creative_image;
    public static final int itemBannerCreativeText = R.layout.item_banner_creative_text;
    public static final int itemHomeTitle = R.layout.item_home_title;
    public static final int itemHomeVideoBlock = R.layout.item_home_video_block;
    public static final int itemRcmdSongBlock = R.layout.item_rcmd_song_block;
    public static final int item_favorite_podcast = R.layout.item_favorite_podcast;
    public static final int item_voice_week_block = R.layout.item_voice_week_block;
    public static final int list_account = R.layout.list_account;
    public static final int music_item_iot = R.layout.music_item_iot;
    public static final int playlistIot = R.layout.playlist_iot;
    public static final int setting = R.layout.setting;
    public static final int user = R.layout.user;
    public static final int verticalPlayList = R.layout.vertical_play_list;
    public static final int voice_item_view = R.layout.voice_item_view;
    /**
     * These last three are separate layouts for a simple dialog list item, an input field and a
     * developer screen.
     */
    public static final int dialogSimpleListItem = R.layout.dialog_simple_list_item;
    public static final int layoutInput = R.layout.layout_input;
    public static final int layoutIotDeveloper = R.layout.layout_iot_developer;
}
