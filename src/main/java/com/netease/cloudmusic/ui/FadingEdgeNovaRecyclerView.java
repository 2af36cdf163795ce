/*
 * Zeroes the right edge's fade strength on request while the other edges keep the inherited
 * strength.
 */
package com.netease.cloudmusic.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.renrevo.android.nova.widget.NovaRecyclerView;

/**
 * List whose edges fade out when fading edges are on; the right edge can be kept sharp.
 */
public class FadingEdgeNovaRecyclerView<T> extends NovaRecyclerView<T> {
    /**
     * Starts true; nothing in this class sets it back once disableRightFade clears it.
     */
    private boolean rightFadeEnabled = true;

    public FadingEdgeNovaRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FadingEdgeNovaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingEdgeNovaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void disableRightFade() {
        rightFadeEnabled = false;
        // Requests a redraw so the next draw uses the zero strength at once.
        invalidate();
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        // A strength of 0 draws no fade on the right edge; while enabled, the inherited strength
        // is used unchanged.
        return rightFadeEnabled ? super.getRightFadingEdgeStrength() : 0f;
    }
}
