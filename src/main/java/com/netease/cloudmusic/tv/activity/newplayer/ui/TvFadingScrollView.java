package com.netease.cloudmusic.tv.activity.newplayer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusScrollView;

/**
 * The scroll view the player, home and panel layouts name. Fading edges and keeping the focused
 * child centred are TvFocusScrollView's work; the m-prefixed accessors are the names its callers use.
 */
public class TvFadingScrollView extends TvFocusScrollView {

    public TvFadingScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean getMShowFadingTop() {
        return getShowFadingTop();
    }

    public void setMShowFadingTop(boolean show) {
        setShowFadingTop(show);
    }

    public boolean getMShowFadingBottom() {
        return getShowFadingBottom();
    }

    public void setMShowFadingBottom(boolean show) {
        setShowFadingBottom(show);
    }

    public boolean getMAutoScrollToCenter() {
        return getHoldFocusInCenter();
    }

    public void setMAutoScrollToCenter(boolean center) {
        setHoldFocusInCenter(center);
    }
}
