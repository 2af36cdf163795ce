package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class IdRes {
    private IdRes() {
    }

    public static final int accountRv = R.id.accountRv;
    public static final int actionBtn = R.id.actionBtn;
    public static final int actionView = R.id.actionView;
    public static final int cellGeneratorTag = R.id.cellGeneratorTag;
    public static final int childrenText = R.id.childrenText;
    public static final int cover = R.id.cover;
    public static final int csl_sq_bitrate = R.id.csl_sq_bitrate;
    public static final int emptyText = R.id.emptyText;
    public static final int emptyView = R.id.emptyView;
    public static final int icon = R.id.icon;
    public static final int image = R.id.image;
    public static final int impress_cell_generator_tag = R.id.impress_cell_generator_tag;
    public static final int itemData = R.id.itemData;
    public static final int item_data_tag = R.id.item_data_tag;
    public static final int item_position_tag = R.id.item_position_tag;
    public static final int ivCover = R.id.ivCover;
    public static final int layoutMusicLeft = R.id.layoutMusicLeft;
    public static final int layoutMusicRight = R.id.layoutMusicRight;
    public static final int mainPagePlaylistItemImg = R.id.mainPagePlaylistItemImg;
    public static final int mainPagePlaylistItemTv = R.id.mainPagePlaylistItemTv;
    public static final int musicListItemContainer = R.id.musicListItemContainer;
    public static final int name = R.id.name;
    public static final int new_week__subitem_1 = R.id.new_week__subitem_1;
    public static final int new_week__subitem_2 = R.id.new_week__subitem_2;
    public static final int new_week__subitem_3 = R.id.new_week__subitem_3;
    public static final int playAllView = R.id.playAllView;
    public static final int play_list = R.id.play_list;
    public static final int play_mode = R.id.play_mode;
    public static final int playlistCard = R.id.playlistCard;
    public static final int privacyText = R.id.privacyText;
    public static final int programTag = R.id.programTag;
    public static final int radio_play = R.id.radio_play;
    public static final int recentMusicRecyclerView = R.id.recentMusicRecyclerView;
    public static final int recentPlaylistRecyclerView = R.id.recentPlaylistRecyclerView;
    public static final int recyclerView = R.id.recyclerView;
    public static final int serviceText = R.id.serviceText;
    public static final int songInfo = R.id.songInfo;
    public static final int songInfoContainer = R.id.songInfoContainer;
    public static final int songItemVideoBtn = R.id.songItemVideoBtn;
    public static final int songName = R.id.songName;
    public static final int songNameAndInfoArea = R.id.songNameAndInfoArea;
    public static final int songRank = R.id.songRank;
    public static final int songRankPlay = R.id.songRankPlay;
    public static final int songStateIcon = R.id.songStateIcon;
    public static final int subTitle = R.id.subTitle;
    public static final int tagImpressCell = R.id.tagImpressCell;
    public static final int tagMusicInfo = R.id.tagMusicInfo;
    public static final int tagPositionInfo = R.id.tagPositionInfo;
    public static final int tag_music_info = R.id.tag_music_info;
    public static final int title = R.id.title;
    public static final int titleView = R.id.titleView;
    public static final int tvArtist = R.id.tvArtist;
    public static final int tvMore = R.id.tvMore;
    public static final int tvSongName = R.id.tvSongName;
    public static final int tvTitle = R.id.tvTitle;
    public static final int versionText = R.id.versionText;
}
