package com.netease.cloudmusic.behavior;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Utility helper for moving a view around using {@link View#offsetLeftAndRight(int)} and
 * {@link View#offsetTopAndBottom(int)}.
 */
public class ViewOffsetHelper {

    private final View view;

    private int layoutTop;
    private int layoutLeft;
    private int topOffset;
    private int leftOffset;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Moves by the difference between the wanted and current displacement, so repeated calls do
     * not pile up. Example: layoutTop 100, top now 130, topOffset 50 moves it by 20.
     */
    private void applyOffsets() {
        ViewCompat.offsetTopAndBottom(view, topOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, leftOffset - (view.getLeft() - layoutLeft));
    }

    /**
     * Records the view's current layout position and reapplies the stored offsets to it.
     */
    public void captureLayout() {
        // Run after each layout, because layout resets the position and layoutTop must match it.
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        applyOffsets();
    }

    /**
     * Sets the vertical offset from the captured layout position.
     * Returns whether the offset changed.
     */
    public boolean setTopOffset(int offset) {
        if (topOffset != offset) {
            topOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    /**
     * Sets the horizontal offset from the captured layout position.
     */
    public boolean setLeftOffset(int offset) {
        // Unlike setTopOffset, this always reapplies the offsets and returns true.
        leftOffset = offset;
        applyOffsets();
        return true;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public int getTopOffset() {
        return topOffset;
    }
}
