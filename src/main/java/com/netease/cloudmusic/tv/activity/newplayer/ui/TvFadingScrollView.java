package com.netease.cloudmusic.tv.activity.newplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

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

    private View tabView;

    /** The tab bar above the page: BACK inside the page returns the focus to it. */
    public void setTabView(View tabView) {
        this.tabView = tabView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (tabView != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            tabView.requestFocus();
            scrollTo(0, 0);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
