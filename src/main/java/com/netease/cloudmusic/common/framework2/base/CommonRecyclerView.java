/*
 * RecyclerView that works with the trailing status row (view type 1) of StatusPagedAdapter: in a
 * grid that row spans every column, and change animations on it are skipped. setLayoutManager
 * wraps a GridLayoutManager's span lookup and setAdapter pushes the adapter into that lookup, so
 * the two setters may be called in either order.
 */
package com.netease.cloudmusic.common.framework2.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.impress.view.ImpressRecyclerView;

public class CommonRecyclerView extends ImpressRecyclerView {
    /**
     * Null until setAdapter runs; setAdapter casts, so any adapter passed in must be a
     * StatusPagedAdapter or null.
     */
    protected StatusPagedAdapter adapter;

    public CommonRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setItemAnimator(new StatusItemAnimator());
    }

    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        this.adapter = (StatusPagedAdapter) adapter;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // Covers setAdapter called after setLayoutManager, when the lookup was built with no
        // adapter.
        if ((layoutManager instanceof GridLayoutManager) && (((GridLayoutManager) layoutManager).getSpanSizeLookup() instanceof StatusSpanSizeLookup)) {
            ((StatusSpanSizeLookup) ((GridLayoutManager) layoutManager).getSpanSizeLookup()).adapter = this.adapter;
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layout) {
        // The span count is captured at this point, and the previous lookup is kept as the
        // delegate for content rows.
        if (layout instanceof GridLayoutManager) {
            ((GridLayoutManager) layout).setSpanSizeLookup(new StatusSpanSizeLookup(((GridLayoutManager) layout).getSpanSizeLookup(), ((GridLayoutManager) layout).getSpanCount(), this.adapter));
        }
        super.setLayoutManager(layout);
    }

    /** Lets the status row (view type 1) span the whole grid width. */
    private static class StatusSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private StatusPagedAdapter adapter;
        private GridLayoutManager.SpanSizeLookup delegate;

        private int spanSize;

        private StatusSpanSizeLookup(GridLayoutManager.SpanSizeLookup delegate, int spanSize, StatusPagedAdapter adapter) {
            this.delegate = delegate;
            this.spanSize = spanSize;
            this.adapter = adapter;
            // Lets GridLayoutManager cache span indexes instead of recomputing them on each layout
            // pass.
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            StatusPagedAdapter statusPagedAdapter = this.adapter;
            // Example: with 3 columns and 10 items in LOADING state, position 10 is type 1 and
            // gets 3 spans; positions 0 to 9 get what the wrapped lookup says, 1 by default. With
            // no adapter every position goes to the delegate.
            if (statusPagedAdapter != null && statusPagedAdapter.getItemViewType(position) == 1) {
                return this.spanSize;
            }
            return this.delegate.getSpanSize(position);
        }
    }

    private static class StatusItemAnimator extends DefaultItemAnimator {
        private StatusItemAnimator() {
        }

        @Override
        public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
            // For the status row the change is marked finished at once for the old holder and, if
            // different, the new one, and false reports no animation to run; other rows get the
            // default change animation.
            if (newHolder.getItemViewType() == 1) {
                dispatchAnimationFinished(oldHolder);
                boolean isOld = oldHolder != newHolder;
                if (isOld) {
                    dispatchAnimationFinished(newHolder);
                }
                return false;
            }
            return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
        }
    }
}
