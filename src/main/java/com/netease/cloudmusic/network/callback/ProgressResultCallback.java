/*
 * A raw-typed ResultCallback with empty success hooks, plus an onProgress hook taking total size,
 * downloaded size, progress and speed; all are no-ops by default.
 */
package com.netease.cloudmusic.network.callback;

import okhttp3.Call;
import okhttp3.Response;

public class ProgressResultCallback extends ResultCallback {
    @Override
    public void onWorkerSuccess(Object result, Call call, Response response) {

    }

    @Override
    public void onMainSuccess(Object result, Call call, Response response) {

    }

    public void onProgress(long totalSize, long downloadSize, float progress, long speed) {

    }
}
