/*
 * Pairs a bitmap with an optional image-pipeline reference whose release it controls. close
 * releases the reference at most once, using a flag guarded by this object's lock; finalize calls
 * close if it never ran, so the reference is freed even when a caller forgets.
 */
package com.netease.cloudmusic.image.drawable;

import android.graphics.Bitmap;

import androidx.annotation.GuardedBy;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

import java.io.Closeable;
import java.io.IOException;

public class CloseableBitmap2 implements Closeable {

    /**
     * Not final and not tied to the reference: setBitmap can swap it, and close leaves it in
     * place.
     */
    private Bitmap bitmap;

    private final CloseableReference<CloseableImage> reference;

    @GuardedBy("this")
    private boolean closed = false;

    public CloseableBitmap2(Bitmap bitmap) {
        // No reference to release, so close only marks the object closed.
        this(bitmap, null);
    }

    public CloseableBitmap2(Bitmap bitmap, CloseableReference<CloseableImage> reference) {
        this.bitmap = bitmap;
        this.reference = reference;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void close() throws IOException {
        // The flag is tested and set under the lock while the reference is closed outside it; a
        // second or concurrent caller sees closed and returns, so the reference closes once.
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
