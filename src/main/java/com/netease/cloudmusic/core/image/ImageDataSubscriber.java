/*
 * Subscribes to a pipeline data source for a listener that wants a Bitmap instead of a view. Each
 * result is unwrapped to a bitmap, either the decoded bitmap or an animated image's preview frame,
 * and handed with a cloned reference to a BitmapCopyTask on the pipeline's background executor;
 * the copy comes back on this subscriber's executor. Images with no usable bitmap and finished
 * sources without a result go to onFailureImpl, and progress is scaled to a 0 to 100 percentage.
 */
package com.netease.cloudmusic.core.image;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

import java.util.concurrent.Executor;

import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener;

class ImageDataSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
    final ImageImpl imageImpl;
    /**
     * May be null; then onFailureImpl, onNewResultImpl and onProgressUpdate all do nothing.
     */
    final NovaControllerListener listener;
    /**
     * Executor on which BitmapDeliverTask and main-color callbacks run, so listener calls happen
     * there.
     */
    final Executor executor;

    ImageDataSubscriber(ImageImpl imageImpl, NovaControllerListener novaControllerListener, Executor executor) {
        this.imageImpl = imageImpl;
        this.listener = novaControllerListener;
        this.executor = executor;
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        NovaControllerListener novaControllerListener = this.listener;
        if (novaControllerListener != null) {
            // Uses the fixed id "no_id", matching onSubmit in ImageImpl, since no controller id
            // exists on this path.
            novaControllerListener.onFailure("no_id", dataSource.getFailureCause());
        }
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        Bitmap bitmap;
        if (this.listener != null) {
            boolean isFinished = dataSource.isFinished();
            // getResult returns a reference owned by this subscriber, so it is closed in the
            // finally block below.
            CloseableReference<CloseableImage> result = dataSource.getResult();
            if (result != null) {
                try {
                    CloseableImage closeableImage = result.get();
                    if (closeableImage instanceof CloseableBitmap) {
                        bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                    } else if (closeableImage instanceof CloseableAnimatedImage) {
                        // Animated images deliver only their preview frame; a missing preview
                        // counts as failure.
                        CloseableReference<Bitmap> previewBitmap = ((CloseableAnimatedImage) closeableImage).getImageResult().getPreviewBitmap();
                        if (previewBitmap != null) {
                            bitmap = previewBitmap.get();
                            previewBitmap.close();
                        } else {
                            bitmap = null;
                        }
                    } else {
                        bitmap = null;
                    }
                    if (bitmap != null) {
                        ImagePipelineFactory instance = Fresco.getImagePipelineFactory();
                        PlatformBitmapFactory platformBitmapFactory = instance.getPlatformBitmapFactory();
                        ExecutorSupplier executorSupplier = instance.getImagePipeline().getConfig().getExecutorSupplier();
                        Bitmap bitmap2 = bitmap;
                        // cloneOrNull gives the copy task its own reference, which lets the image
                        // outlive the close in finally; when it returns null, no copy task is
                        // queued.
                        CloseableReference<CloseableImage> copy = result.cloneOrNull();
                        if (copy != null) {
                            executorSupplier.forBackgroundTasks().execute(new BitmapCopyTask(this, bitmap2, copy, platformBitmapFactory, executorSupplier, closeableImage, dataSource));
                        }
                    } else {
                        // A result that yields no bitmap, such as an image type other than bitmap
                        // or animated, is reported as a failure.
                        onFailureImpl(dataSource);
                    }
                } finally {
                    result.close();
                }
            } else if (isFinished) {
                // A null result while the source is still running is an intermediate state and is
                // ignored; only a finished source without a result fails.
                onFailureImpl(dataSource);
            }
        }
    }

    @Override
    public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
        NovaControllerListener novaControllerListener = this.listener;
        // Progress is a float from 0 to 1, so 0.42 becomes 42; updates after the source finishes
        // are dropped.
        if (novaControllerListener != null && !dataSource.isFinished()) {
            novaControllerListener.onUpdateProgress((int) (dataSource.getProgress() * 100.0f));
        }
    }
}
