package com.netease.cloudmusic.theme.ui.tabs;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Static helpers that place an OverlayDrawable over a view through the view's ViewOverlay.
 */
public class ViewOverlays {
    /**
     * Set the {@link OverlayDrawable#getBounds() bounds} of the {@code drawable} to the {@link View#getDrawingRect(Rect) drawing rect}
     * of the {@code anchor}, and {@link ViewOverlay#add(Drawable) add} the {@code drawable} to the
     * {@link ViewOverlay} of the {@code anchor}.
     *
     * @param drawable The drawable to be added.
     * @param anchor   The view to add the {@code drawable} to.
     */
    public static void attach(@NonNull OverlayDrawable drawable,
                                     @NonNull View anchor) {
        // Bounds and host are set before adding, so the overlay never holds the drawable with
        // stale bounds.
        fitToView(drawable, anchor);
        anchor.getOverlay().add(drawable);
    }


    /**
     * Remove the {@code drawable} from the {@link ViewOverlay} of the {@code anchor}.
     *
     * @param drawable The drawable to be removed.
     * @param anchor   The view to remove the {@code drawable} from.
     */
    public static void detach(@Nullable OverlayDrawable drawable,
                                     @NonNull View anchor) {
        // A null drawable is ignored, so detach is allowed before any attach.
        if (drawable == null) {
            return;
        }
        anchor.getOverlay().remove(drawable);
    }

    // Sizes the drawable to the anchor's drawing rect and binds it to the anchor.
    public static void fitToView(@NonNull OverlayDrawable drawable, @NonNull View anchor) {
        Rect bounds = new Rect();
        // The drawing rect includes the anchor's scroll offset, so a scrolled anchor gives bounds
        // that do not start at 0,0.
        anchor.getDrawingRect(bounds);
        drawable.setBounds(bounds);
        drawable.setHostView(anchor);
    }

    public static void setRectFromCenter(@NonNull Rect rect, float centerX, float centerY, float halfWidth, float halfHeight) {
        // The casts truncate toward zero: center 10.6 with half-width 5 gives left 5 and right 15.
        rect.set((int) (centerX - halfWidth), (int) (centerY - halfHeight),
                (int) (centerX + halfWidth), (int) (centerY + halfHeight));
    }
}
