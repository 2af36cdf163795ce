/*
 * Collects the drawable and raw resource ids used by focus-related code into one holder, so
 * callers reference this class rather than the generated R directly.
 */
package com.netease.cloudmusic.focus.constants;

import com.netease.cloudmusic.tv.R;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class ResourceIds {
    /**
     * The private constructor stops instantiation, because the class only serves as a namespace
     * for static ids.
     */
    private ResourceIds() {
    }

    /**
     * Field names mix upper snake case, camel case and the resource's own snake case, and callers
     * use each spelling exactly as written, so renaming a field means updating every use.
     */
    public static final int BACKGROUND_STYLE_G = R.drawable.background_style_g;
    public static final int addIcon = R.drawable.add_icon;
    public static final int addedBackground = R.drawable.added_background;
    public static final int backTopIcon = R.drawable.back_top_icon;
    public static final int bg_task_button = R.drawable.bg_task_button;
    public static final int bg_task_button_done = R.drawable.bg_task_button_done;
    public static final int bg_task_button_focused = R.drawable.bg_task_button_focused;
    public static final int bg_uni_card = R.drawable.bg_uni_card;
    public static final int cardBackground = R.drawable.card_background;
    public static final int changeIcon = R.drawable.change_icon;
    public static final int changeIconAnimated = R.drawable.change_icon_animated;
    public static final int cover_placeholder = R.drawable.cover_placeholder;
    public static final int defaultCardIcon = R.drawable.default_card_icon;
    public static final int defaultIcon = R.drawable.default_icon;
    public static final int defaultSelectIcon = R.drawable.default_select_icon;
    public static final int deleteIcon = R.drawable.delete_icon;
    public static final int ic_cate_card_default = R.drawable.ic_cate_card_default;
    public static final int kSongIcon = R.drawable.k_song_icon;
    /**
     * The plain and focused variants are separate ids, and choosing between them is left to
     * callers.
     */
    public static final int kSongIconFocused = R.drawable.k_song_icon_focused;
    public static final int moreArrow = R.drawable.more_arrow;
    public static final int moreIcon = R.drawable.more_icon;
    public static final int moreIconFocused = R.drawable.more_icon_focused;
    public static final int playIconDisabled = R.drawable.play_icon_disabled;
    public static final int playIconNormal = R.drawable.play_icon_normal;
    /**
     * This id is the only one taken from R.raw rather than R.drawable, so it must be opened as a
     * raw resource, not loaded as a drawable.
     */
    public static final int playingAnimation = R.raw.song_playing_anim;
    public static final int topIcon = R.drawable.top_icon;
}
