package com.netease.cloudmusic.ui.swipelayout;

import android.content.Context;
import android.widget.ImageView;

/**
 * The round view that shows the refresh spinner of a {@link NeteaseSwipeRefreshLayout}.
 */
public class NeteaseSwipeCircleImageView extends ImageView {
    public NeteaseSwipeCircleImageView(Context context) {
        super(context);
    }
}
