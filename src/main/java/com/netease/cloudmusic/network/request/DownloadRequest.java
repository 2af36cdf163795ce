/*
 * GET download that sends a Referer and, when resuming, a Range header, and adds a
 * ThunderP2PCdnInterceptor, which marks the request dirty. The URL constructor gives a plain
 * ranged request, while the entity constructor takes the offset from the entity's temp file and
 * keeps the callback. executeAndParse runs synchronously and converts the raw response with the
 * entity's FileDownloadConverter. prepareDownload does the same wiring and then enqueues through
 * setListener.
 */
package com.netease.cloudmusic.network.request;

import com.netease.cloudmusic.network.callback.DownloadCallback;
import com.netease.cloudmusic.network.convert.FileDownloadConverter;
import com.netease.cloudmusic.network.convert.InputStreamConverter;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.interceptor.ThunderP2PCdnInterceptor;
import com.netease.cloudmusic.network.model.DownloadEntity;
import com.netease.cloudmusic.network.model.DownloadResult;
import com.netease.cloudmusic.network.request.base.ExecutableRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.utils.ServerUrls2;

import java.io.File;
import java.io.IOException;

public class DownloadRequest extends GetRequest<DownloadRequest> implements ExecutableRequest {

    //用于下载或者查询的实体
    private final DownloadEntity entity;

    private final DownloadCallback listener2;

    public DownloadRequest(String url, long startPos) {
        super(url);
        listener2 = null;
        entity = null;
        applyRangeHeaders(startPos);
        addThunderInterceptor();
    }

    public DownloadRequest(DownloadEntity entity, DownloadCallback callback) {
        super(entity.url);
        this.entity = entity;
        if (this.entity == null) {
            throw new RuntimeException("no url download what???");
        }
        listener2 = callback;
        File tempFile = this.entity.tempfile;
        applyRangeHeaders(tempFile != null ? tempFile.length() : -1);
        addThunderInterceptor();
    }

    /**
     * Example: startPos 1024 sends "Range: bytes=1024-" for the rest from that byte, and -1 (no
     * temp file) sends only the Referer.
     */
    private void applyRangeHeaders(long startPos) {
        addHeader("Referer", ServerUrls2.apiBaseUrl);
        if (startPos >= 0) {
            addHeader("Range", "bytes=" + startPos + "-");
        }
    }

    private void addThunderInterceptor() {
        addInterceptor(new ThunderP2PCdnInterceptor());
    }

    @Override
    public boolean allowsCdnRedirect() {
        return true;
    }

    @Deprecated
    public ResponseWrapper executeDefault() throws IOException, NetworkException {
        converter = InputStreamConverter.getInstance();
        return execute3();
    }

    /**
     * Needs the entity constructor, because entity is null otherwise. When a callback is set, the
     * converter must be a FileDownloadConverter, and it is linked with the callback both ways for
     * progress. setListener enqueues right away, with a DefaultResultCallback if the callback is
     * null.
     */
    public void prepareDownload() {
        //构造下载任务
        converter = entity.getConverter();
        if (listener2 != null) {
            ((FileDownloadConverter) converter).setListener(listener2);
            listener2.setProgressListener(((FileDownloadConverter) converter));
        }
        //关联回调
        setListener(listener2);
    }

    /**
     * Here the converter is cast to FileDownloadConverter whether or not a callback is set,
     * because convert is called on it after execute3.
     */
    public DownloadResult executeAndParse() throws IOException, NetworkException {
        converter = entity.getConverter();
        if (listener2 != null) {
            ((FileDownloadConverter) converter).setListener(listener2);
            listener2.setProgressListener(((FileDownloadConverter) converter));
        }
        ResponseWrapper responseWrapper = execute3();
        return ((FileDownloadConverter) converter).convert(this, responseWrapper.rawResponse());
    }
}
