/*
 * Vertical grid that adds remote-control handling on top of TVVerticalGridView. A left or right
 * press that finds no focusable neighbour inside the grid moves the selection by one position,
 * unless the focused view is tagged SKIP_TAG. The back key returns focus to an optional tab view
 * and scrolls to the first position. setTabView must be called for backToTabs to move focus;
 * without a tab view, back only scrolls or falls through.
 */
package com.netease.cloudmusic.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.TVVerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.cloudmusic.tv.widgets.ContentStackHost;

/**
 * Deprecated 不要使用这个类了。
 */
@kotlin.Deprecated(message = "\u540e\u7eed\u5e9f\u5f03\uff0c\u6539\u7528TvFocusVerticalGridView")
public class OuterVerticalGridView extends TVVerticalGridView implements ContentStackHost {
    /**
     * A focused view whose tag is this object is left to default navigation.
     */
    public static final Object SKIP_TAG = new Object();
    private View tabView;

    public OuterVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OuterVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        installKeyListener();
    }

    private void installKeyListener() {
        setOnUnhandledKeyListener(this::onKeyNavigate);
    }

    /**
     * Only ACTION_DOWN events of these three keys are examined. DOWN passes the first check but
     * matches neither branch, so for DOWN this always returns false.
     */
    private boolean onKeyNavigate(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            int selectedPosition = getSelectedPosition();
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter == null) {
                return false;
            }
            int size = adapter.getItemCount();
            View focusView = findFocus();
            if (SKIP_TAG.equals(focusView.getTag())) {
                return false;
            }

            // Example: with position 3 selected and no focusable view to the left of the focused
            // one, LEFT smoothly selects position 2; at position 0 the key is not consumed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    && selectedPosition != 0
                    && FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_LEFT) == null) {
                setSelectedPositionSmooth(selectedPosition - 1);
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    && selectedPosition != size - 1
                    && FocusFinder.getInstance().findNextFocus(this, focusView, View.FOCUS_RIGHT) == null) {
                // RIGHT mirrors LEFT and stops at the last position, size - 1.
                setSelectedPositionSmooth(selectedPosition + 1);
                return true;
            }
        }
        return false;
    }

    @Override
    public void backToTabs() {
        if (tabView != null) {
            tabView.requestFocus();
        }
        scrollToPosition(0);

    }

    /**
     * True only when no tab view is set and position 0 is selected; with a tab view set, every
     * back press goes to backToTabs.
     */
    public boolean isAtTop() {
        return tabView == null && getSelectedPosition() == 0;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed here unless isAtTop holds, so only in that case is it passed on through
        // the normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isAtTop()) {
                return super.dispatchKeyEvent(event);
            } else {
                backToTabs();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setTabView(View tabView) {
        this.tabView = tabView;
    }
}
