package com.netease.cloudmusic.core.statistic.upload;

import com.netease.cloudmusic.domain.DomainConfig;
import com.netease.cloudmusic.network.RequestFactory;
import com.netease.cloudmusic.network.model.UploadEntity;

import okhttp3.FormBody;

/**
 * Posts finished log bodies to the client log path of the BI log host, one body a request, in the
 * "logs" form field as a one-element array. Runs on the calling thread.
 */
public class LogUploader {
    private static final String UPLOAD_PATH = "clientlog/upload";

    public void send(String logBody) {
        try {
            RequestFactory.createUploadTask(new UploadEntity.Builder()
                            .url(DomainConfig.getInstance().buildBiLogUrl(true, false, UPLOAD_PATH))
                            .build())
                    .setRequestBody(new FormBody.Builder().add("logs", "[" + logBody + "]").build())
                    .execute3();
        } catch (Exception e) {
            // Failures are only printed; the log is neither retried nor kept.
            e.printStackTrace();
        }
    }
}
