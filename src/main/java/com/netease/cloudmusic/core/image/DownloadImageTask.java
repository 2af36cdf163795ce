/*
 * Background job that saves an image URL into a file through ImageImpl.downloadImage, asks the
 * media scanner to index the file on success, and posts the outcome to the UI thread for a toast.
 */
package com.netease.cloudmusic.core.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;

import java.io.File;

class DownloadImageTask implements Runnable {
    final ImageImpl imageImpl;
    final String url;
    final File file;
    final Context context;
    final String name;

    DownloadImageTask(ImageImpl imageImpl, String str, File file, Context context, String str2) {
        this.imageImpl = imageImpl;
        this.url = str;
        this.file = file;
        this.context = context;
        this.name = str2;
    }

    @Override
    public void run() {
        ImageImpl imageImpl = this.imageImpl;
        String str = this.url;
        File file = this.file;
        boolean hasDownloadImage = imageImpl.downloadImage(str, file);
        if (hasDownloadImage) {
            // The MEDIA_SCANNER_SCAN_FILE broadcast with the file's URI makes the saved file
            // visible to gallery apps; it is sent only on success.
            this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
        }
        // The toast task runs on the UI thread because this job runs on a background executor.
        UiThreadImmediateExecutorService.getInstance().execute(new DownloadResultToastTask(this, hasDownloadImage));
    }
}
