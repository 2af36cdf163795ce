/*
 * Runs on the subscriber's executor to hand a copied bitmap to the listener, or to report failure
 * when the copy is null. For BitmapLoadCallback listeners it then starts a main-color lookup keyed
 * by the image's uri_source extra, whose outcome CacheMetaCallback delivers.
 */
package com.netease.cloudmusic.core.image;

import android.graphics.Bitmap;
import android.net.Uri;

import com.netease.cloudmusic.core.iimage.IImage;
import com.netease.cloudmusic.core.image.maincolor.MainColorManager;

class BitmapDeliverTask implements Runnable {
    final BitmapCopyTask copyTask;
    final Bitmap bitmap;

    BitmapDeliverTask(BitmapCopyTask copyTask, Bitmap bitmap) {
        this.copyTask = copyTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (this.bitmap != null) {
            BitmapCopyTask bitmapCopyTask = this.copyTask;
            // onFinalBitmapSet fires before any color lookup, so every listener gets the bitmap
            // even if no color ever arrives.
            bitmapCopyTask.subscriber.listener.onFinalBitmapSet(bitmap, bitmapCopyTask.bitmapFactory, bitmapCopyTask.executorSupplier);
            BitmapCopyTask bitmapCopyTask2 = this.copyTask;
            if (bitmapCopyTask2.subscriber.listener instanceof IImage.BitmapLoadCallback) {
                Uri uri = (Uri) bitmapCopyTask2.image.getExtras().get("uri_source");
                // With no uri_source extra, no lookup starts and notifyBitmapSet is never called
                // for this bitmap.
                if (uri != null) {
                    MainColorManager.fetchMainColor(uri, null, bitmap, bitmapCopyTask2.subscriber.executor, new CacheMetaCallback(this, uri));
                    return;
                }
                return;
            }
            return;
        }
        BitmapCopyTask bitmapCopyTask3 = this.copyTask;
        // A null copy is reported through the subscriber's failure path, using the original data
        // source for the cause.
        bitmapCopyTask3.subscriber.onFailureImpl(bitmapCopyTask3.source);
    }
}
