package com.netease.cloudmusic.ui.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that hands the gesture and the spinner on to {@link SwipeRefreshLayout}
 * and keeps its spinner drawable and the spinner's current top for subclasses. The spinner is the
 * library's own view type, so mCircleView stays null.
 */
public class NeteaseSwipeRefreshLayout extends SwipeRefreshLayout {
    protected NeteaseSwipeCircleImageView mCircleView;
    protected int mCurrentTargetOffsetTop;
    protected CircularProgressDrawable mProgress;

    public NeteaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SwipeRefreshLayout adds its spinner as the first child, showing a CircularProgressDrawable.
        View spinner = getChildAt(0);
        if (spinner instanceof ImageView && ((ImageView) spinner).getDrawable() instanceof CircularProgressDrawable) {
            mProgress = (CircularProgressDrawable) ((ImageView) spinner).getDrawable();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) {
            mCurrentTargetOffsetTop = getChildAt(0).getTop();
        }
    }
}
