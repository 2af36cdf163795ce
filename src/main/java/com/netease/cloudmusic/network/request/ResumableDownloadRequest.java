/*
 * GET for resumable downloads: sets a Referer and an optional Range header, returns the body as an
 * InputStream and adds a ThunderP2PCdnInterceptor. A skipP2P flag can be set in chained style
 * before execution and read back through isSkipP2P.
 */
package com.netease.cloudmusic.network.request;

import android.text.TextUtils;

import com.netease.cloudmusic.network.convert.InputStreamConverter;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.interceptor.ThunderP2PCdnInterceptor;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.utils.ServerUrls2;

import java.io.IOException;

public class ResumableDownloadRequest extends GetRequest<ResumableDownloadRequest> {

    public ResumableDownloadRequest(String url, String range) {
        super(url);
        // The converter yields an InputStream, so the caller reads and closes the download stream
        // itself.
        converter = InputStreamConverter.getInstance();
        addRangeHeaders(range);
        addInterceptor(new ThunderP2PCdnInterceptor());
    }

    private void addRangeHeaders(String range) {
        addHeader("Referer", ServerUrls2.apiBaseUrl);
        // With a null or empty range no Range header is sent and the download starts from the
        // beginning.
        if (!TextUtils.isEmpty(range)) {
            addHeader("Range", range);
        }
    }

    /**
     * Defaults to false, so P2P stays allowed unless setSkipP2P(true) is called before execution.
     */
    private boolean skipP2P;

    /** Keeps this download off the P2P path (ThunderP2PCdnInterceptor lets it go out as it is). */
    public ResumableDownloadRequest setSkipP2P(boolean skipP2P) {
        this.skipP2P = skipP2P;
        return this;
    }

    /**
     * Read-only accessor for the flag set through setSkipP2P.
     */
    public boolean isSkipP2P() {
        return skipP2P;
    }

    /**
     * Returns the raw response wrapper so callers can inspect status and headers, such as a
     * partial-content reply to a Range request, before reading.
     */
    public ResponseWrapper executeForResponse() throws IOException, NetworkException {
        return execute3();
    }

    @Override
    public boolean allowsCdnRedirect() {
        // CDN redirects are refused for resumable downloads.
        return false;
    }
}
