/*
 * Wraps a LottieDrawable so it can be started, stopped and closed like the other wrappers, and
 * feeds its image assets from a private bitmap cache built from the constructor's map. Listeners
 * are bound once at construction: an image delegate when the composition has images, and an
 * animator listener that forwards events. The animator listener also stops a repeating animation
 * that has lost its host. Closing clears the composition and the cache, and flags that bitmaps
 * must be reloaded.
 */
package com.netease.cloudmusic.image.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.netease.cloudmusic.image.drawable.CloseableBitmap2;

import java.util.HashMap;
import java.util.Map;

public class LottieWrapper extends BaseAnimatableWrapper<LottieDrawable> {
    /**
     * Keys are matched against bitmap.getId() in the image provider. The map is cleared on close.
     */
    protected final Map<String, CloseableBitmap2> bitmapCache = new HashMap<>();
    /**
     * Set when an asset lookup misses or finds a recycled bitmap, and after close; it is cleared
     * only in bindListeners.
     */
    protected boolean needsRefresh = false;

    public LottieWrapper(LottieDrawable lottieDrawable, Map<String, CloseableBitmap2> bitmaps) {
        super(lottieDrawable);
        if (bitmaps != null) {
            // Entries are copied into this wrapper's own map, so later changes to the caller's map
            // are not seen; a null map leaves the cache empty.
            bitmapCache.putAll(bitmaps);
        }
        bindListeners();
    }

    private void bindListeners() {
        needsRefresh = false;
        // The delegate is installed only when a composition is already set and has images; a
        // composition set later gets no delegate from here.
        if (drawable.getComposition() != null) {
            if (drawable.getComposition().hasImages()) {
                // Supplies image assets from the cache; a missing or recycled bitmap marks the cache stale.
                drawable.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset bitmap) {
                        String id = bitmap.getId();
                        CloseableBitmap2 bitmap2 = bitmapCache.get(id);
                        if (bitmap2 == null) {
                            needsRefresh = true;
                            return null;
                        }
                        Bitmap realBitmap = bitmap2.getBitmap();
                        // A recycled bitmap is dropped from the cache and null is returned, so
                        // later lookups of that id also miss.
                        if (realBitmap != null && realBitmap.isRecycled()) {
                            needsRefresh = true;
                            bitmapCache.remove(id);
                            realBitmap = null;
                        }
                        return realBitmap;
                    }
                });
            }
        }
        drawable.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
                // Without a callback the drawable is no longer hosted, so a looping animation is
                // cancelled at its next repeat.
                if (getCallback() == null) {
                    stop();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }
        });
    }

    private void clearBitmaps() {
        bitmapCache.clear();
        needsRefresh = true;
    }

    @Override
    protected void onClose() {
        // Runs once, under the base class lock; the composition is cleared before the bitmaps it
        // could draw are dropped.
        drawable.clearComposition();
        clearBitmaps();
    }

    public void setAutoRepeat(boolean repeat) {
        if (drawable != null) {
            // Passing true makes Lottie repeat indefinitely, and passing false plays the animation
            // once.
            drawable.loop(repeat);
        }
    }

    @Override
    public boolean isRunning() {
        return drawable != null && drawable.isAnimating();
    }

    @Override
    public void start() {
        if (drawable != null) {
            drawable.playAnimation();
        }
    }

    @Override
    public void stop() {
        if (drawable != null) {
            drawable.cancelAnimation();
        }
    }
}
