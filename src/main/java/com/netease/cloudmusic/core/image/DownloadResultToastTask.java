/*
 * Shows, on the UI thread, the toast for a finished DownloadImageTask, choosing the string by the
 * outcome and by whether a name was supplied.
 */
package com.netease.cloudmusic.core.image;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cloudmusic.utils.ToastUtils;

class DownloadResultToastTask implements Runnable {
    final DownloadImageTask task;
    final boolean success;

    DownloadResultToastTask(DownloadImageTask downloadImageTask, boolean z) {
        this.task = downloadImageTask;
        this.success = z;
    }

    @Override
    public void run() {
        // With no name, success shows the errorId string and failure the placeholderId string.
        if (TextUtils.isEmpty(this.task.name)) {
            Context context = this.task.context;
            ToastUtils.showInContext(context, this.success ? context.getString(ImageResIds.errorId) : context.getString(ImageResIds.placeholderId));
            return;
        }
        DownloadImageTask downloadImageTask = this.task;
        Context context2 = downloadImageTask.context;
        // With a name, success formats retryId with that name; failure shows placeholderId as
        // above.
        String message = this.success ? context2.getString(ImageResIds.retryId, downloadImageTask.name) : context2.getString(ImageResIds.placeholderId);
        ToastUtils.showInContext(context2, message);
    }
}
