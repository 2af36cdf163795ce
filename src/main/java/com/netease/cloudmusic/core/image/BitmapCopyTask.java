/*
 * Copies a decoded pipeline bitmap on a background thread into a new mutable bitmap, then posts
 * the copy to the subscriber's executor for delivery. The cloned reference keeps the source bitmap
 * alive only while copying and is closed whether the copy succeeds or throws.
 */
package com.netease.cloudmusic.core.image;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.image.CloseableImage;

class BitmapCopyTask implements Runnable {
    final ImageDataSubscriber subscriber;
    final Bitmap bitmap;
    /**
     * Clone of the pipeline result, owned by this task, which keeps the underlying bitmap from
     * being released before the copy is made.
     */
    final CloseableReference reference;
    final PlatformBitmapFactory bitmapFactory;
    final ExecutorSupplier executorSupplier;
    final CloseableImage image;
    final DataSource source;

    BitmapCopyTask(ImageDataSubscriber imageDataSubscriber, Bitmap bitmap, CloseableReference closeableReference, PlatformBitmapFactory platformBitmapFactory, ExecutorSupplier executorSupplier, CloseableImage closeableImage, DataSource dataSource) {
        this.subscriber = imageDataSubscriber;
        this.bitmap = bitmap;
        this.reference = closeableReference;
        this.bitmapFactory = platformBitmapFactory;
        this.executorSupplier = executorSupplier;
        this.image = closeableImage;
        this.source = dataSource;
    }

    @Override
    public void run() {
        Bitmap bitmap2 = null;
        try {
            Bitmap bitmap3 = this.bitmap;
            // Opaque bitmaps within RGB565_DIMENSION on both sides are copied as RGB_565 at half
            // the memory; everything else stays ARGB_8888. Example: a 280x280 opaque cover on a
            // 1080-px-wide screen gets RGB_565.
            bitmap2 = bitmap3.copy((!bitmap3.hasAlpha() && this.bitmap.getWidth() <= ImageImpl.RGB565_DIMENSION && this.bitmap.getHeight() <= ImageImpl.RGB565_DIMENSION) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888, true);
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            // Closed in finally so the pipeline's bitmap is released even when copy throws.
            this.reference.close();
        }
        // A failed copy leaves bitmap2 null, which BitmapDeliverTask reports as a failure.
        this.subscriber.executor.execute(new BitmapDeliverTask(this, bitmap2));
    }
}
