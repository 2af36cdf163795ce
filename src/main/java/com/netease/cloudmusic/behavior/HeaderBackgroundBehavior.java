/*
 * Positions and scales a background view beneath a sibling driven by HeaderBehavior inside a
 * CoordinatorLayout. During measure it sizes the background to the header's maximum offset plus
 * the header or collapsed height, and records the first max offset. During layout it anchors the
 * background's bottom to the header's bottom. On each header move it shifts the background and
 * translates and scales its children, so pulling the header down enlarges them. With a
 * collapsedHeight attribute, the custom layout and bottom tracking are skipped, and only the child
 * translation and scale follow the header.
 */
package com.netease.cloudmusic.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

import com.netease.cloudmusic.commonui.BackgroundStyleable;

import java.util.List;

public class HeaderBackgroundBehavior extends ViewOffsetBehavior<View> {
    private final Rect bounds = new Rect();

    /**
     * -1 means not yet captured. onMeasureChild sets it once to the header's max offset, and it is
     * not reset afterwards.
     */
    private int initialOffset = -1;
    /**
     * -1 marks the attribute as absent, which hasCollapsedHeight tests for.
     */
    private int collapsedHeight = -1;
    /**
     * Extra pixels added to the background's height, its bottom edge and its child translation.
     * Starts at 0.
     */
    private int extraOffset;

    public HeaderBackgroundBehavior() {
        super();
    }

    public HeaderBackgroundBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, BackgroundStyleable.HeaderBackgroundBehavior);
        collapsedHeight = a.getDimensionPixelSize(BackgroundStyleable.HeaderBackgroundBehavior_collapsedHeight, -1);
        a.recycle();
    }

    private boolean hasCollapsedHeight() {
        return collapsedHeight != -1;
    }

    /**
     * Returns the first dependency whose behavior is a HeaderBehavior, or null if there is none.
     * This is the same test layoutDependsOn uses.
     */
    View findHeaderView(List<View> dependencies) {
        for (int i = 0, size = dependencies.size(); i < size; i++) {
            final View dependency = dependencies.get(i);
            if (((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior()
                    instanceof HeaderBehavior) {
                return dependency;
            }
        }
        return null;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final View headerView = findHeaderView(parent.getDependencies(child));

        // With no header, or in collapsed mode, the default offset-aware layout is used instead.
        if(headerView == null || hasCollapsedHeight()) {
            super.layoutChild(parent, child, layoutDirection);
            return;
        }

        CoordinatorLayout.MarginLayoutParams lp =
                (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // The bottom edge sits at the header's bottom, less the bottom margin and plus
        // extraOffset, and the top is the measured height above that. For example, header bottom
        // 600, child height 800 and zero margins give top -200 and bottom 600.
        bounds.set(
                parent.getPaddingLeft() + lp.leftMargin,
                headerView.getBottom() - lp.bottomMargin - child.getMeasuredHeight() + lp.topMargin,
                parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                headerView.getBottom() - lp.bottomMargin + extraOffset);
        child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams())
                .getBehavior() instanceof HeaderBehavior;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                                          View dependency) {
        int childCount;
        if (!hasCollapsedHeight()) {
            // Moves the background so its bottom tracks the header's bottom plus extraOffset.
            ViewCompat.offsetTopAndBottom(child, dependency.getBottom() - child.getBottom()
                    + extraOffset);
        }
        childCount = ((ViewGroup) child).getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View innerChild = ((ViewGroup) child).getChildAt(i);
            final int height = innerChild.getMeasuredHeight();
            // Scale is (top + height) / height, clamped to at least 1, so children grow only while
            // the header is pulled below the top. For example, top 100 and height 400 give 1.25,
            // while any top at or below 0 gives 1.
            final float newScale = MathUtils.clamp((dependency.getTop() + 1F * height) / height, 1F,
                    Integer.MAX_VALUE);
            if (hasCollapsedHeight()) {
                // In collapsed mode, children shift down by half of any positive header top and
                // rest at 0 otherwise.
                innerChild.setTranslationY(
                        dependency.getTop() > 0 ? dependency.getTop() / 2F : 0F);
            } else {
                // Children move by half the header's top in the opposite direction, starting from
                // the initialOffset captured during measure.
                innerChild.setTranslationY(-dependency.getTop() / 2F + initialOffset + extraOffset);
            }
            innerChild.setScaleX(newScale);
            innerChild.setScaleY(newScale);
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec,
                                  int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final View headerView = findHeaderView(parent.getDependencies(child));
        if (headerView != null) {
            final HeaderBehavior behavior = (HeaderBehavior) ((CoordinatorLayout.LayoutParams)
                    headerView.getLayoutParams()).getBehavior();
            // If the header has no behavior, the child params are left untouched.
            if (behavior == null) {
                return false;
            }
            final int maxOffset = behavior.getMaxOffset();
            final int headerHeight = hasCollapsedHeight() ? collapsedHeight :
                    headerView.getMeasuredHeight();
            // The height covers the header's full downward travel. For example, maxOffset 200 and
            // header height 300 give 500 plus extraOffset.
            int height = maxOffset + headerHeight + extraOffset;
            // Child params are rewritten only when the height changes, so repeated measure passes
            // do no extra work.
            if (height != child.getLayoutParams().height) {
                child.getLayoutParams().height = height;
                if (child instanceof ViewGroup) {
                    if (initialOffset == -1) {
                        initialOffset = maxOffset;
                    }
                    int childCount = ((ViewGroup) child).getChildCount();
                    for (int i = 0; i < childCount; ++i) {
                        final View innerChild = ((ViewGroup) child).getChildAt(i);
                        ViewGroup.LayoutParams lp = innerChild.getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        if (hasCollapsedHeight()) {
                            lp.height = collapsedHeight + extraOffset;
                        } else {
                            lp.height = headerView.getMeasuredHeight() + extraOffset;
                            // Starts each child pushed down by the header's max offset, matching
                            // the offset HeaderBehavior allows.
                            innerChild.setTranslationY(maxOffset + extraOffset);
                        }
                    }
                }
            }
        }
        // Returning false lets CoordinatorLayout measure the child itself, using the updated
        // layout params.
        return false;
    }
}
