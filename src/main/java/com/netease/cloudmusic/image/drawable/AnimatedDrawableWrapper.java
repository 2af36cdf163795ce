/*
 * Drawable wrapper that also owns a closeable image reference and forwards Animatable calls to the
 * wrapped drawable. isRunning, start and stop each check that the wrapped drawable exists and is
 * Animatable; if not, start and stop do nothing and isRunning reports false, so callers can treat
 * any wrapped image as animatable.
 */
package com.netease.cloudmusic.image.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * 扩展 drawable 的动画控制
 */
public class AnimatedDrawableWrapper extends CloseableDrawableWrapper implements Animatable {

    /**
     * The reference goes to CloseableDrawableWrapper, which releases it on close.
     */
    public AnimatedDrawableWrapper(Drawable drawable, CloseableReference<CloseableImage> reference) {
        super(drawable, reference);
    }

    @Override
    public boolean isRunning() {
        return getWrappedDrawable() != null &&
                getWrappedDrawable() instanceof Animatable &&
                ((Animatable) getWrappedDrawable()).isRunning();
    }

    @Override
    public void start() {
        if (getWrappedDrawable() != null
                && getWrappedDrawable() instanceof Animatable) {
            ((Animatable) getWrappedDrawable()).start();
        }
    }

    @Override
    public void stop() {
        if (getWrappedDrawable() != null
                && getWrappedDrawable() instanceof Animatable) {
            ((Animatable) getWrappedDrawable()).stop();
        }
    }
}
