/*
 * Static entry points that construct the request objects for API, batch, CDN, download, resumable
 * or ranged download, and upload calls, mostly by passing their arguments straight to a
 * constructor. Only executeDownload runs a request; the rest return it for the caller to configure
 * and execute. Some methods are alias names that route to other factory methods, and upload
 * creation picks its class from a FlagStore flag.
 */
package com.netease.cloudmusic.network;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.netease.cloudmusic.network.callback.DownloadCallback;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.model.DownloadEntity;
import com.netease.cloudmusic.network.model.DownloadResult;
import com.netease.cloudmusic.network.model.MultipleUploadEntity;
import com.netease.cloudmusic.network.model.UploadEntity;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.network.request.BatchRequest;
import com.netease.cloudmusic.network.request.CdnRequest;
import com.netease.cloudmusic.network.request.DownloadRequest;
import com.netease.cloudmusic.network.request.MultipleUploadRequest;
import com.netease.cloudmusic.network.request.PostRequest;
import com.netease.cloudmusic.network.request.RangeDownloadRequest;
import com.netease.cloudmusic.network.request.ResumableDownloadRequest;
import com.netease.cloudmusic.network.request.UploadRequest;
import com.netease.cloudmusic.network.request.BaseUploadRequest;
import com.netease.cloudmusic.network.request.UserAgentRequest;
import com.netease.cloudmusic.utils.FlagStore;

import java.io.IOException;
import java.util.Map;

public class RequestFactory {

    public static UserAgentRequest createParamRequest(String url, String content) {
        return new UserAgentRequest<>(url, content);
    }

    public static ApiRequest createUrlRequest(String url) {
        return new ApiRequest(url);
    }

    public static ApiRequest createParamsUrlRequest(String url, Map<String, String> params) {
        // addParams returns the ApiRequest itself, so the params are attached before the request
        // is handed back.
        return createUrlRequest(url).addParams(params);
    }

    /**
     * 创建一个batch接口的请求.
     *
     */
    @Deprecated
    public static ApiRequest createBatchRequest() {
        // Delegates with a null page, which takes the empty-page branch and yields the plain
        // "batch" path.
        return createBatchPageRequest(null);
    }

    @Deprecated
    public static ApiRequest createBatchPageRequest(String page) {
        ApiRequest request;
        // TextUtils.isEmpty treats null and "" alike, so both give "batch"; otherwise the page is
        // appended as a query, e.g. page "3" gives "batch?page=3".
        if (TextUtils.isEmpty(page)) {
            request = new ApiRequest("batch");
        } else {
            request = new ApiRequest(String.format("batch" + "?page=%s", page));
        }
        // Both batch variants mark the request as compressed before returning it.
        request.setCompressed(true);
        return request;
    }


    /**
     * 创建一个不带名称的请求.
     *
     */
    public static BatchRequest createEmptyRequest() {
        // Passes a null name to the BatchRequest constructor.
        return createNamedRequest(null);
    }

    public static BatchRequest createNamedRequest(String name) {
        return new BatchRequest(name);
    }


    /**
     * 创建下载任务.
     *
     */
    @SuppressLint("WrongThread")
    @MainThread
    @WorkerThread
    public static DownloadRequest createDownloadTask(@NonNull DownloadEntity entity, @Nullable DownloadCallback callback) {
        // Only constructs the request. The paired @MainThread and @WorkerThread marks, together
        // with the WrongThread suppression, let lint accept calls from either thread.
        return new DownloadRequest(entity, callback);
    }

    /**
     * 只能在子线程中执行
     */
    @WorkerThread
    public static DownloadResult executeDownload(@NonNull DownloadEntity entity, @Nullable DownloadCallback callback) throws IOException, NetworkException {
        // Builds the request and runs it synchronously through executeAndParse, so the caller
        // blocks until the download finishes or an IOException or NetworkException is thrown;
        // hence worker threads only.
        return new DownloadRequest(entity, callback).executeAndParse();
    }

    @Deprecated
    public static DownloadRequest createDownloadTaskByUrl(String url) {
        // Passes -1 as the offset to the two-argument form.
        return createDownloadTaskWithOffset(url, -1);
    }

    @Deprecated
    public static DownloadRequest createDownloadTaskWithOffset(String url, long offset) {
        return new DownloadRequest(url, offset);
    }

    /** A download of url, by the name the download managers use. */
    public static DownloadRequest createDownloadRequest(String url) {
        // Alias that ends in DownloadRequest(url, -1) through createDownloadTaskByUrl.
        return createDownloadTaskByUrl(url);
    }

    /** A ranged, resumable download of url, by the name the music proxy uses. */
    public static ResumableDownloadRequest createDownloadRequest(String url, String range) {
        // The range string is passed as the content argument of createSimpleRequest, producing a
        // ResumableDownloadRequest.
        return createSimpleRequest(url, range);
    }

    /** An API request for a path, by the short name the data sources use. */
    public static ApiRequest api(String path) {
        return createUrlRequest(path);
    }

    public static CdnRequest createTypedRequest(String url) {
        return new CdnRequest<>(url);
    }

    public static NetworkManager getNetworkManager() {
        // Returns the NetworkManager singleton, which is null until NetworkManager.init has run.
        return NetworkManager.getInstance();
    }

    public static RangeDownloadRequest createFormRequest(String url, String content) {
        return new RangeDownloadRequest(url, content);
    }

    public static ResumableDownloadRequest createSimpleRequest(String url, String content) {
        return new ResumableDownloadRequest(url, content);
    }

    public static PostRequest createObjectRequest(String url) {
        return new PostRequest<>(url);
    }

    public static BaseUploadRequest createUploadTask(UploadEntity entity) {
        // When FlagStore.isFlagClear() is true, the UploadRequest subclass is built; otherwise a
        // plain BaseUploadRequest. Callers see the base type either way.
        if (FlagStore.isFlagClear()) {
            return new UploadRequest(entity);
        }
        return new BaseUploadRequest(entity);
    }

    public static MultipleUploadRequest createMultipleUploadTask(MultipleUploadEntity entity) {
        return new MultipleUploadRequest(entity);
    }

}
