/*
 * Maps short camelCase names to layout resource ids from the generated R, one field per layout,
 * for callers that inflate them. The fields are plain aliases read when the class loads; the class
 * holds no state and no methods.
 */
package com.netease.cloudmusic.focus.constants;

import com.netease.cloudmusic.tv.R;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class LayoutIds {
    /**
     * Private so the holder is never instantiated.
     */
    private LayoutIds() {
    }

    /**
     * Each name is the snake_case layout name written in camelCase, so caption_cover becomes
     * captionCover; keep that rule when adding a layout so callers can find it.
     */
    public static final int captionCover = R.layout.caption_cover;
    public static final int contentCard = R.layout.content_card;
    public static final int contentItem = R.layout.content_item;
    public static final int coverText = R.layout.cover_text;
    public static final int coverTextItem = R.layout.cover_text_item;
    public static final int detailHeader = R.layout.detail_header;
    /**
     * The four expendBackground fields and expendCard follow their layout names as spelled.
     * tvExpandBackground below follows its own file's spelling, so the two sets point at different
     * layouts.
     */
    public static final int expendBackgroundDetail = R.layout.expend_background_detail;
    public static final int expendBackgroundGrid = R.layout.expend_background_grid;
    public static final int expendBackgroundItem = R.layout.expend_background_item;
    public static final int expendBackgroundLinear = R.layout.expend_background_linear;
    public static final int expendCard = R.layout.expend_card;
    public static final int grid = R.layout.grid;
    public static final int horizontalGridItem = R.layout.horizontal_grid_item;
    public static final int iconLabel = R.layout.icon_label;
    public static final int iconText = R.layout.icon_text;
    public static final int iconTextItem = R.layout.icon_text_item;
    public static final int imageTitle = R.layout.image_title;
    public static final int loading = R.layout.loading;
    public static final int playerCard = R.layout.player_card;
    public static final int tag = R.layout.tag;
    public static final int textGrid = R.layout.text_grid;
    public static final int tvBanner = R.layout.tv_banner;
    public static final int tvButtons = R.layout.tv_buttons;
    public static final int tvCard = R.layout.tv_card;
    public static final int tvContainer = R.layout.tv_container;
    public static final int tvExpandBackground = R.layout.tv_expand_background;
    public static final int tvHorizontalGrid = R.layout.tv_horizontal_grid;
    public static final int tvItem = R.layout.tv_item;
    public static final int tvPlaylistItem = R.layout.tv_playlist_item;
    public static final int tvRelativeItem = R.layout.tv_relative_item;
    public static final int tvSongItem = R.layout.tv_song_item;
    public static final int tvText = R.layout.tv_text;
}
