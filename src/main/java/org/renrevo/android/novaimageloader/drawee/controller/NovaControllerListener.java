package org.renrevo.android.novaimageloader.drawee.controller;

import android.graphics.Bitmap;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A drawee controller listener that also hears of decoded bitmaps and load progress. Every hook
 * does nothing here: the image loader that holds the listener calls the bitmap hooks when it has
 * a bitmap to hand on, and subclasses override what they need.
 */
public class NovaControllerListener extends BaseControllerListener<ImageInfo> {

    public void onBitmapSet(Bitmap bitmap, PlatformBitmapFactory bitmapFactory, ExecutorSupplier executorSupplier) {
    }

    public void onFinalBitmapSet(Bitmap bitmap, PlatformBitmapFactory bitmapFactory, ExecutorSupplier executorSupplier) {
    }

    public void onIntermediateBitmapSet(Bitmap bitmap, PlatformBitmapFactory bitmapFactory, ExecutorSupplier executorSupplier) {
    }

    public void onUpdateProgress(int progress) {
    }
}
