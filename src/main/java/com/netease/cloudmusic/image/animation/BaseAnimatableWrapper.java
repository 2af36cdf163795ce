/*
 * Base for drawable wrappers that offer start/stop control and must be released once. It wraps a
 * drawable through DrawableWrapper and keeps a typed reference for subclasses. Subclasses forward
 * their animation events to the shared listener and supply the close hooks.
 */
package com.netease.cloudmusic.image.animation;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.CallSuper;
import androidx.annotation.GuardedBy;
import androidx.appcompat.graphics.drawable.DrawableWrapper;

import java.io.Closeable;

@SuppressLint("RestrictedApi")
public abstract class BaseAnimatableWrapper<D extends Drawable> extends DrawableWrapper implements Closeable, Animatable {
    /**
     * Read by subclass callbacks each time an event fires, so it may be set after construction.
     */
    protected Animator.AnimatorListener listener;
    protected final D drawable;
    @GuardedBy("this")
    private boolean closed = false;

    public BaseAnimatableWrapper(D drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    @Override
    @CallSuper
    public void close() {
        // The flag is checked and set under the lock, so repeated or concurrent calls run onClose
        // then onRelease exactly once, in that order.
        synchronized (this) {
            if (this.closed) {
                return;
            }

            this.closed = true;
            this.onClose();
            this.onRelease();
        }
    }

    /**
     * Runs after onClose while the lock is still held; the default does nothing.
     */
    protected void onRelease() {

    }

    protected abstract void onClose();

    // Closes the wrapper if it was never closed explicitly.
    @Override
    protected void finalize() throws Throwable {
        try {
            synchronized (this) {
                if (this.closed) {
                    return;
                }
            }

            this.close();
        } finally {
            super.finalize();
        }

    }
}
