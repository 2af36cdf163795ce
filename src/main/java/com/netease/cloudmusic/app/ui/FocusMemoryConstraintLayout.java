/*
 * ConstraintLayout that remembers which descendant last held focus and gives focus back to it when
 * focus re-enters the layout. While the layout holds focus, addFocusables and focusSearch record
 * the current or next focused view inside it. While it does not hold focus, a focusable layout
 * offers only itself as a target, and onRequestFocusInDescendants then forwards the request to the
 * remembered view.
 */
package com.netease.cloudmusic.app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public class FocusMemoryConstraintLayout extends ConstraintLayout {
    private View focusedChild;

    public FocusMemoryConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks up the parent chain and returns false once a view's parent is not a View. A view
     * therefore counts as inside only if it, or one of its ancestors, equals parent before the
     * root is reached.
     */
    private boolean isDescendantOf(View view, ViewGroup parent) {
        if (view != null && (view.getParent() instanceof View)) {
            // 向上递归
            if (view == parent) {
                return true;
            } else {
                return isDescendantOf((View) view.getParent(), parent);
            }
        }
        return false;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (this.hasFocus()) {
            // getFocusedChild gives the direct child that holds focus; focusSearch may later
            // replace it with a deeper view.
            focusedChild = getFocusedChild();
        } else if (this.isFocusable()) {
            // Offering only this layout makes focus searches from outside land here rather than on
            // an arbitrary child.
            views.add(this);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        if (isDescendantOf(result, this)) {
            focusedChild = result;
        }
        return result;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (focusedChild != null) {
            return focusedChild.requestFocus(direction, previouslyFocusedRect);
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
