/*
 * Adds remote-control navigation to the flow layout. When down is pressed and no focusable view
 * lies below the focused child within this layout, focus moves to the view given to
 * setOutDownRequestForcusView. Otherwise the key goes through normal dispatch.
 */
package com.netease.cloudmusic.tv.activity.newplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.netease.cloudmusic.app.ui.TVButton;

public class TvCustomerFlowBoxLayout extends FlowLayout2 {
    /**
     * Stays null until set; while null, down presses are dispatched as usual.
     */
    private View outDownFocusView;

    public TvCustomerFlowBoxLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.outDownFocusView = null;
    }

    public TvCustomerFlowBoxLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    // Moving down past the last row hands focus to the configured view.
    @Override // android.view.ViewGroup
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // 0 is ACTION_DOWN, 20 is KEYCODE_DPAD_DOWN and 130 is FOCUS_DOWN. Returning true consumes
        // the key so the parent does not move focus as well.
        if (keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 20 && FocusFinder.getInstance().findNextFocus(this, (TVButton) getFocusedChild(), 130) == null && this.outDownFocusView != null) {
            this.outDownFocusView.requestFocus();
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public void setOutDownRequestForcusView(View view) {
        this.outDownFocusView = view;
    }
}
