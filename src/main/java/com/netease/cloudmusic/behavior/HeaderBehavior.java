/*
 * Lets a header view in a CoordinatorLayout be dragged by nested vertical scrolls. It shifts the
 * header through its top/bottom offset, between a minimum that leaves only headerPadding visible
 * and maxOffset, and reports the consumed distance back to the scrolling target. Each applied
 * offset notifies dependent views, such as HeaderBackgroundBehavior, and an optional listener with
 * the collapse progress. When a touch scroll stops, settle animates any pull-down back to offset
 * 0. A new vertical nested scroll cancels that animation.
 */
package com.netease.cloudmusic.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.ViewCompat;

import com.netease.cloudmusic.commonui.BackgroundStyleable;
import com.netease.cloudmusic.reportcore.click.ClickTracker;

/**
 * 底部bottom清除headerView的高度，保证最小视图为headerPadding。
 */
public class HeaderBehavior extends ViewOffsetBehavior<View> {
    private int headerPadding;
    /**
     * When null, offset changes go unreported.
     */
    private HintManager listener;
    private int maxOffset;
    private int lastOffset = -1;
    private int pendingOffset = -1;
    /**
     * Created lazily by settle and reused after that. Cancelled when a vertical nested scroll
     * starts.
     */
    private ValueAnimator animator;

    public HeaderBehavior() {
        super();
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, BackgroundStyleable.HeaderBehavior);
        headerPadding = a.getDimensionPixelSize(BackgroundStyleable.HeaderBehavior_headerPadding, 0);
        maxOffset = a.getDimensionPixelSize(BackgroundStyleable.HeaderBehavior_maxOffset, 0);
        a.recycle();
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    /**
     * The most negative offset, where the header is pushed up until only headerPadding remains.
     * For example, height 400 and padding 80 give -320.
     */
    int getMinOffset(View view) {
        return -view.getHeight() + headerPadding;
    }

    public int getHeaderPadding() {
        return headerPadding;
    }

    /**
     * Scrolling up, with a positive dy, lowers the offset. Returns the pixels consumed.
     */
    int dragBy(View view, int dy, int maxOffset) {
        return clampAndApply(getTopAndBottomOffset() - dy, getMinOffset(view), maxOffset, view);
    }

    int clampAndApply(int newOffset, int minOffset, int maxOffset, View view) {
        ViewParent vp;
        final int curOffset = getTopAndBottomOffset();
        int consumed = 0;
        // If the header is already past maxOffset, nothing moves and 0 is consumed. This happens,
        // for example, when a fling caps the max at 0 while the header is pulled down.
        if (curOffset > maxOffset) {
            return consumed;
        }
        int c = MathUtils.clamp(newOffset, minOffset, maxOffset);
        if (curOffset != c) {
            setTopAndBottomOffset(c);
            vp = view.getParent();
            ((CoordinatorLayout) vp).dispatchDependentViewsChanged(view);
            // The consumed amount equals the movement made and matches dy's sign. For example,
            // offset 0 moved to -50 consumes 50.
            consumed = curOffset - c;
            if (this.listener != null) {
                // offset is the collapse depth and max is the full collapsible range. For example,
                // c = -160, height 400 and padding 80 give offset 160, max 320 and fraction 0.5.
                int offset = Math.max(0, -c);
                int max = view.getHeight() - headerPadding;
                this.listener.onOffsetChanged(offset, max, 1F - 1F * offset/max, c,view.getHeight());
            }
            log("newOffset: %s, header height: %s",c ,view.getHeight());
        }
        return consumed;
    }

    public void settle(View view) {
        // Only a header pulled below its resting top is animated back.
        if (view.getTop() <= 0) {
            return;
        }
        final int offset = getTopAndBottomOffset();
        // If the header is already at rest, any running animation is just stopped.
        if (offset == 0) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            return;
        }
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setInterpolator(new DecelerateInterpolator());
            // Each frame reapplies the animated value through clampAndApply, so dependents and the
            // listener update while the header returns.
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    clampAndApply((Integer) animation.getAnimatedValue(),
                            getMinOffset(view), getMaxOffset(), view);
                }
            });
        } else {
            animator.cancel();
        }
        animator.setDuration(300);
        // Animates from the current offset to 0 over 300 ms, decelerating.
        animator.setIntValues(offset, 0);
        animator.start();
    }

    private void log(String format, Object... val) {
    }

    private String typeName(int type) {
        return type == 0 ? "TYPE_TOUCH": "TYPE_NON_TOUCH";
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                  @NonNull View child,
                                  @NonNull View target,
                                  int dx, int dy,
                                  @NonNull int[] consumed,
                                  int type) {
        if (dy == 0) {
            return;
        }
        if (dy > 0) {
            // during a fling, consume it all while the header is fully shown
            if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() >= 0) {
                consumed[1] = dy;
                return;
            }
            // Scrolling up collapses the header first, and only what the header does not take is
            // left for the target.
            consumed[1] = dragBy(child, dy, getMaxOffset());
        } else {
            //canScrollVertically,直接或间接判断（子view判断子view）,判断是否可以下拉
            if (!target.canScrollVertically(-1)) {
                // During a fling the cap is 0, so the header only returns to rest and never past
                // it. Touch drags can pull it down as far as maxOffset.
                consumed[1] = dragBy(child, dy, type == ViewCompat.TYPE_NON_TOUCH ? 0 : getMaxOffset());
                // a fling the header can no longer follow is stopped
                if (consumed[1] == 0 && type == ViewCompat.TYPE_NON_TOUCH && target instanceof NestedScrollingChild2)
                {
                    ((NestedScrollingChild2) target).stopNestedScroll(type);   //设定为stop的过程
                }
            }
        }
        log("onNestedPreScroll dy: %s, scrollDown: %s, consumed[1]: %s, type: %s",dy, dy < 0 ? "true" : "false", "" + consumed[1], typeName(type));
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull View child, @NonNull View directTargetChild,
                                       @NonNull View target, int nestedScrollAxes, int type) {
        // A new vertical scroll stops any settle animation so it does not fight the drag.
        if ((nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0) {
            if (animator != null) {
                animator.cancel();
            }
        }
        log("onStartNestedScroll type: %s", typeName(type));
        // Only vertical nested scrolls are accepted.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                   @NonNull View child,
                                   @NonNull View target,
                                   int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
        // Settles only after touch scrolls, since a fling's pull-down is already capped at offset
        // 0 in onNestedPreScroll.
        if (type == ViewCompat.TYPE_TOUCH) {
            settle(child);
        }
        log("onStopNestedScroll type: %s",typeName(type));
        ClickTracker.onScrollStopped(target);
    }
}
