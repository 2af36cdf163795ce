/*
 * Wraps another OkHttp request body so subclasses can change how it is written, while length and
 * type come from the wrapped body. A form body is reported with the shared form media type instead
 * of its own.
 */
package com.netease.cloudmusic.network.body;

import com.netease.cloudmusic.network.params.RequestParams;
import com.netease.cloudmusic.network.utils.NetLog;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class DelegatingRequestBody extends RequestBody {
    protected RequestBody delegate;

    public DelegatingRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            NetLog.logException(e);
        }

        // An IOException from the wrapped body is logged and turned into -1, the value OkHttp uses
        // for an unknown length.
        return -1;
    }

    @Override
    public MediaType contentType() {
        if (delegate instanceof FormBody) {
            return RequestParams.FORM_TYPE;
        }
        return delegate.contentType();
    }
}
