/*
 * Swipe-to-refresh layout coloured from a theme attribute that exposes the parent's spinner
 * circle, offset and progress drawable, lets code start and stop a refresh, and reports every
 * layout pass to an optional SwipeListener. It keeps its own reference to the refresh listener
 * because startRefresh invokes that listener directly after turning the spinner on.
 */
package com.netease.cloudmusic.ui.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.cloudmusic.commonui.CommonUiAttrs;

public class NeteaseSwipeToRefresh extends NeteaseSwipeRefreshLayout implements ISwipeRefresher {

    private SwipeListener mSwipeListener;
    private ScrollToTopList mScrollToTopList;

    public NeteaseSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue tintStyleValue = new TypedValue();
        // The resolved attribute's data becomes the single spinner colour.
        context.getTheme().resolveAttribute(CommonUiAttrs.colorSchemeAttr, tintStyleValue, true);
        setColorSchemeColors(tintStyleValue.data);
    }

    public NeteaseSwipeCircleImageView getCircle() {
        return mCircleView;
    }

    public int getCircleOffset() {
        return mCurrentTargetOffsetTop;
    }

    public CircularProgressDrawable getProgressDrawable() {
        return mProgress;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout so the listener sees the updated circle position; it fires on
        // every layout pass, whether the circle moved or not.
        if (mSwipeListener != null) {
            mSwipeListener.onCircleMove();
        }
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        // Kept so startRefresh can call onRefresh itself.
        this.listener = listener;
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    @Override
    public void setScrollToTopAble(ScrollToTopList scrollToTopAble) {
        mScrollToTopList = scrollToTopAble;
    }

    @Override
    public void startRefresh() {
        // Returns early when already refreshing, so the list is not scrolled again and onRefresh
        // is not called a second time.
        if (isRefreshing()) {
            return;
        }
        if (mScrollToTopList != null) {
            mScrollToTopList.scrollToTopOnReselect();
        }
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public void stopRefresh() {
        // Only hides the spinner; no listener is notified.
        setRefreshing(false);
    }

    private SwipeRefreshLayout.OnRefreshListener listener;

    public static interface SwipeListener {
        void onCircleMove();
    }
}
