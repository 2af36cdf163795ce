/*
 * Holds string ids for delete results, the children, privacy and service dialog titles, the
 * favorite and group titles, the login tip, play-mode names, empty-list texts and a podcast cover
 * description. It has no state or methods.
 */
package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class StringRes {
    private StringRes() {
    }

    public static final int deleteFailed = R.string.deleteFailed;
    public static final int deleteSuccess = R.string.deleteSuccess;
    /**
     * These titles sit next to the content strings of the same topics in ResStyles:
     * childrenContent, privacyContent and serviceContent.
     */
    public static final int dialogTitleChildren = R.string.dialogTitleChildren;
    public static final int dialogTitlePrivacy = R.string.dialogTitlePrivacy;
    public static final int dialogTitleService = R.string.dialogTitleService;
    public static final int favoriteSubtitle = R.string.favoriteSubtitle;
    public static final int favoriteTitle = R.string.favoriteTitle;
    public static final int login_tip = R.string.login_tip;
    public static final int mineGroupTitle = R.string.mineGroupTitle;
    /**
     * The mode_ names match the ic_mode_ drawables of ResStyles by suffix.
     */
    public static final int mode_list_loop = R.string.mode_list_loop;
    public static final int mode_program_order = R.string.mode_program_order;
    public static final int mode_shuffle = R.string.mode_shuffle;
    public static final int mode_single_loop = R.string.mode_single_loop;
    public static final int moreGroupTitle = R.string.moreGroupTitle;
    /**
     * noRecentMusicRecord, noRecentPlaylist, play_list_empty and program_list_empty are four
     * separate empty-state texts.
     */
    public static final int noRecentMusicRecord = R.string.noRecentMusicRecord;
    public static final int noRecentPlaylist = R.string.noRecentPlaylist;
    public static final int play_list_empty = R.string.play_list_empty;
    public static final int podcast_cover_desc = R.string.podcast_cover_desc;
    public static final int program_list_empty = R.string.program_list_empty;
    public static final int rcmdSong = R.string.rcmdSong;
    public static final int removeRecentVoice = R.string.removeRecentVoice;
}
