/*
 * Once its message queue goes idle, starts an hourly cycle of patch fetches that run on the main
 * thread.
 */
package com.netease.cloudmusic.core.patch;

import android.content.Context;
import android.os.MessageQueue;

final class IdleFetchHandler implements MessageQueue.IdleHandler {
    final Context context;
    final String dir;
    final String productName;

    IdleFetchHandler(Context context, String dir, String productName) {
        this.context = context;
        this.dir = dir;
        this.productName = productName;
    }

    /**
     * Returning false removes this handler after one call. The posted Runnable passes itself as
     * next, so fetchPatch reposts that same Runnable for each later run.
     */
    @Override
    public boolean queueIdle() {
        PatchFetcher.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PatchFetcher.fetchPatch(context, dir, productName, this);
            }
        });
        return false;
    }
}
