package com.netease.cloudmusic.commonui;

import com.netease.cloudmusic.tv.R;

/** Click helpers' shared keys: TAG_KEY is the view tag that holds the time of the last accepted click. */
public final class ItemClickListener {
    private ItemClickListener() {
    }

    public static final int TAG_KEY = R.id.item_click_time_tag;
}
