/*
 * A Leanback horizontal grid that adds its own left/right D-pad handling on top of the standard
 * key dispatch. dispatchKeyEvent lets the superclass handle the event first and calls
 * handleKeyEvent only when the superclass returns false. handleKeyEvent turns key-down left/right
 * presses into moveFocus calls. moveFocus asks FocusFinder for the next view in that direction,
 * starting from the focused view when it lies inside this grid.
 */
package com.netease.cloudmusic.tv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.leanback.widget.HorizontalGridView;

public class TabHorizontalGridView extends HorizontalGridView {
    public TabHorizontalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean moveFocus(int direction) {
        View focused = findFocus();
        if (focused != this) {
            if (focused != null) {
                // Check whether the focused view sits inside this grid
                boolean isTabChild = false;
                // Walks up from the focused view's parent and stops at the first parent that is
                // not a ViewGroup (the view root), so a view nested at any depth inside this grid
                // counts as a child.
                for (ViewParent parent = focused.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                    if (parent == this) {
                        isTabChild = true;
                        break;
                    }
                }
                if (!isTabChild) {
                    StringBuilder out = new StringBuilder(focused.getClass().getSimpleName());
                    for (ViewParent parent = focused.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                        out.append(" => ").append(parent.getClass().getSimpleName());
                    }
                    // Focus lies outside this grid, so the search gets no starting view and
                    // FocusFinder picks a candidate from the grid's edge in that direction.
                    FocusFinder.getInstance().findNextFocus(this, null, direction);
                    return false;
                }
            }
            // Reached when focus is inside the grid or nothing is focused; in the first case the
            // search starts from the focused child.
            FocusFinder.getInstance().findNextFocus(this, focused, direction);
            return false;
        }
        FocusFinder.getInstance().findNextFocus(this, null, direction);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    /**
     * Acts only on ACTION_DOWN, so each press is handled once; key-up events and any key other
     * than left or right return false.
     */
    public boolean handleKeyEvent(@NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return moveFocus(View.FOCUS_LEFT);
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return moveFocus(View.FOCUS_RIGHT);
            }
        }
        return false;
    }
}
