/*
 * Receives the outcome of a main-color lookup started by BitmapDeliverTask and passes the already
 * delivered bitmap, with the parsed color info on a result or null on cancel, to the listener's
 * notifyBitmapSet.
 */
package com.netease.cloudmusic.core.image;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.core.iimage.IImage;
import com.netease.cloudmusic.core.iimage.ImageMainColorInfo;
import com.netease.cloudmusic.core.image.maincolor.MainColorLogger;
import com.netease.cloudmusic.core.image.maincolor2.ResultCallback;

class CacheMetaCallback implements ResultCallback {
    final BitmapDeliverTask deliverTask;
    final Uri uri;

    CacheMetaCallback(BitmapDeliverTask bitmapDeliverTask, Uri uri2) {
        this.deliverTask = bitmapDeliverTask;
        this.uri = uri2;
    }

    @Override
    public void onResult(@NonNull String str) {
        ImageMainColorInfo parse = ImageMainColorInfo.parse(str);
        // The cast to BitmapLoadCallback holds because BitmapDeliverTask only creates this
        // callback after checking the listener's type.
        BitmapDeliverTask bitmapDeliverTask = this.deliverTask;
        BitmapCopyTask bitmapCopyTask = bitmapDeliverTask.copyTask;
        ((IImage.BitmapLoadCallback) bitmapCopyTask.subscriber.listener).notifyBitmapSet(bitmapDeliverTask.bitmap, bitmapCopyTask.bitmapFactory, bitmapCopyTask.executorSupplier, parse);
        // The listener is notified whatever was parsed; success is only logged when a left color
        // is present.
        if (parse.getLeftColor() != null) {
            MainColorLogger.logSuccess(this.uri.toString());
        }
    }

    @Override
    public void onCancel() {
        // A cancelled lookup still calls notifyBitmapSet, with null color info, so the listener
        // hears back in both cases.
        BitmapDeliverTask bitmapDeliverTask = this.deliverTask;
        BitmapCopyTask bitmapCopyTask = bitmapDeliverTask.copyTask;
        ((IImage.BitmapLoadCallback) bitmapCopyTask.subscriber.listener).notifyBitmapSet(bitmapDeliverTask.bitmap, bitmapCopyTask.bitmapFactory, bitmapCopyTask.executorSupplier, null);
    }
}
