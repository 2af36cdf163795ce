/*
 * A download-specific ResultCallback that also acts as the response converter. convert hands the
 * response to the FileDownloadConverter given through setProgressListener, then closes it. Status
 * 416 counts as success alongside 2xx.
 */
package com.netease.cloudmusic.network.callback;

import com.netease.cloudmusic.network.convert.FileDownloadConverter;
import com.netease.cloudmusic.network.convert.ResponseConverter;
import com.netease.cloudmusic.network.model.DownloadResult;
import com.netease.cloudmusic.network.request.BaseRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class DownloadCallback extends ResultCallback<DownloadResult> implements ResponseConverter<DownloadResult> {
    /**
     * Starts at 0; isDownloading checks for 1 and isFinished checks for 2. It is volatile so those
     * checks on other threads see the latest write.
     */
    private volatile int state = 0;
    private FileDownloadConverter progressListener;

    public void onProgress(long readTotal, long fileLength, float progress, long bps) {

    }

    public void setProgressListener(FileDownloadConverter converter) {
        this.progressListener = converter;
    }

    @Override
    public boolean isResponseSuccessful(Response response) {
        // 416 is HTTP Range Not Satisfiable. Accepting it sends such a response down CallWrapper's
        // success path instead of producing an HttpCodeException.
        return super.isResponseSuccessful(response) || response.code() == 416;
    }

    @Override
    public void onWorkerSuccess(DownloadResult result, Call call, Response response) {

    }

    @Override
    public DownloadResult convert(BaseRequest requestWrapper, Response response) throws IOException {
        // setProgressListener must be called first; if no converter is set, this line throws
        // NullPointerException.
        DownloadResult result = progressListener.convert(requestWrapper, response);
        response.close();
        return result;
    }

    public boolean isFinished() {
        return state == 2;
    }

    public boolean isDownloading() {
        return state == 1;
    }

}
