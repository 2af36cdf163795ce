/*
 * Extends the leanback VerticalGridView so that D-pad left, right and down presses that no
 * focusable view can take move the selection instead. The constructor installs handleUnhandledKey
 * as the unhandled-key listener, so it only sees presses the grid and its children did not
 * consume. The down-key row arithmetic divides by mNumColumns, which is only assigned through
 * setNumColumns, so the column count must be set before down presses reach the listener.
 */
package com.netease.cloudmusic.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

/**
 * VerticalGridView 补全方向键未被处理时的选中移动:
 * <ul>
 *   <li>按"左"且左侧没有可聚焦的控件时, 选中上一个条目</li>
 *   <li>按"右"且右侧没有可聚焦的控件时, 选中下一个条目</li>
 *   <li>按"下"且下方没有可聚焦的控件时, 选中下一行的第一个条目</li>
 * </ul>
 */
public class InnerVerticalGridView extends VerticalGridView {

    private int mNumColumns;

    public InnerVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpUnhandledKeyListener();
    }

    private void setUpUnhandledKeyListener() {
        setOnUnhandledKeyListener(this::handleUnhandledKey);
    }

    /**
     * Returns true only when it changed the selection; returning false lets the key keep
     * propagating. Only ACTION_DOWN events count, so each press is handled once and key-up events
     * pass through.
     */
    private boolean handleUnhandledKey(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
            && event.getAction() == KeyEvent.ACTION_DOWN) {
            int selectedPosition = getSelectedPosition();
            Adapter adapter = getAdapter();
            if (adapter == null) {
                return false;
            }
            int itemCount = adapter.getItemCount();

            // "左" 键左侧无可聚焦控件时选中上一个条目
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Position 0 has no previous item, so a left press there stays unhandled.
                if (selectedPosition != 0
                    && FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_LEFT) == null) {
                    setSelectedPositionSmooth(selectedPosition - 1);
                    return true;
                }
            }

            // "右" 键右侧无可聚焦控件时选中下一个条目
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (selectedPosition != itemCount - 1
                    && FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_RIGHT) == null) {
                    setSelectedPositionSmooth(selectedPosition + 1);
                    return true;
                }
            }

            // "下" 键下方无可聚焦控件时跳到下一行的第一个条目
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_DOWN) == null) {
                    // Example with 10 items and 4 columns: remain is 2 and excludeRemain is 8, so
                    // positions 8 and 9 in the partial last row get no jump; selected 5 gives
                    // nextRow 2 and nextRowSection 8.
                    int remain = itemCount % mNumColumns;
                    int excludeRemain = itemCount - remain;

                    if (selectedPosition < excludeRemain) {
                        int nextRow = selectedPosition / mNumColumns + 1;
                        int nextRowSection = nextRow * mNumColumns;
                        // Needed when the last row is full: with 8 items and 4 columns, selected 5
                        // gives nextRowSection 8, which is not below 8, so nothing is selected.
                        if (nextRowSection < itemCount) {
                            setSelectedPositionSmooth(nextRowSection);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Keeps a copy for the down-key math in handleUnhandledKey.
        mNumColumns = numColumns;
    }
}
