/*
 * Linear layout manager whose smooth scrolls run at an adjustable speed. smoothScrollToPosition
 * builds a LinearSmoothScroller whose time per pixel is taken from millisecondsPerInch.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    private float millisecondsPerInch;
    private Context mContext;

    public ScrollSpeedLinearLayoutManger(Context context) {
        // The default 0.03 is not multiplied by density, unlike the two speed presets below.
        this(context, 0.03f);
    }

    public ScrollSpeedLinearLayoutManger(Context context, float millisecondsPerInch) {
        super(context);
        this.millisecondsPerInch = millisecondsPerInch;
        this.mContext = context;
    }

    public void setSpeedFast() {
        millisecondsPerInch = 0.03f * mContext.getResources().getDisplayMetrics().density;
    }

    public void setSpeedSlow() {
        // At density 3 the slow preset stores 9. calculateSpeedPerPixel then gives 9 × 3 / 3 = 9
        // ms per pixel, 300 times slower than the fast preset's 0.03 × 3 = 0.09.
        millisecondsPerInch = 3f * mContext.getResources().getDisplayMetrics().density;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state, final int position) {


        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(
                recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This is the time per pixel. The context density and the scroller's display
                // density cancel when the same metrics are used, which leaves the stored field.
                return (millisecondsPerInch * mContext.getResources().getDisplayMetrics().density) / (displayMetrics.density);
            }

            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The layout manager supplies the scroll direction toward the target.
                return ScrollSpeedLinearLayoutManger.this
                        .computeScrollVectorForPosition(targetPosition);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);

    }
}
