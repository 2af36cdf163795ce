/*
 * Wraps a drawable and holds the image-pipeline reference behind it, releasing that reference
 * once, either when close is called or, if it never was, when the object is finalized.
 */
package com.netease.cloudmusic.image.drawable;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import androidx.annotation.GuardedBy;
import androidx.appcompat.graphics.drawable.DrawableWrapper;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

import java.io.Closeable;

/**
 * RestrictedApi is suppressed because the appcompat DrawableWrapper base is marked for
 * library-internal use.
 */
@SuppressLint("RestrictedApi")
public class CloseableDrawableWrapper extends DrawableWrapper implements Closeable {

    private final CloseableReference<CloseableImage> reference;

    @GuardedBy("this")
    private boolean closed = false;

    public CloseableDrawableWrapper(Drawable drawable, CloseableReference<CloseableImage> reference) {
        super(drawable);
        this.reference = reference;
    }

    @Override
    public void close() {
        // Testing and setting the flag under the lock makes repeated or concurrent close calls
        // release the reference only once; a null reference is allowed.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        if (reference != null) {
            reference.close();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Skips close when already closed, so finalization never releases twice.
            synchronized (this) {
                if (closed) {
                    return;
                }
            }
            close();
        } finally {
            super.finalize();
        }
    }
}
