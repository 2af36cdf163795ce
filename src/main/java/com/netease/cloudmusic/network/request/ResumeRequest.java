/*
 * Ranged GET for resuming a download. It sends a Referer and, for a start offset of 0 or more,
 * "Range: bytes=<offset>-", and adds a ThunderP2PCdnInterceptor, which marks it dirty. isCacheOnly
 * reports true, and executeDefault runs the request synchronously with the InputStreamConverter.
 */
package com.netease.cloudmusic.network.request;

import com.netease.cloudmusic.network.convert.InputStreamConverter;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.interceptor.ThunderP2PCdnInterceptor;
import com.netease.cloudmusic.network.request.base.ExecutableRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.utils.ServerUrls2;

import java.io.IOException;

public class ResumeRequest extends GetRequest<ResumeRequest> implements ExecutableRequest {

    public ResumeRequest(String url, long startPos) {
        super(url);
        applyRangeHeaders(startPos);
        addInterceptor(new ThunderP2PCdnInterceptor());
    }

    private void applyRangeHeaders(long startPos) {
        addHeader("Referer", ServerUrls2.apiBaseUrl);
        if (startPos >= 0) {
            addHeader("Range", "bytes=" + startPos + "-");
        }
    }

    @Override
    public boolean allowsCdnRedirect() {
        return true;
    }

    @Override
    public boolean isCacheOnly() {
        return true;
    }

    public ResponseWrapper executeDefault() throws IOException, NetworkException {
        converter = InputStreamConverter.getInstance();
        return execute3();
    }
}
