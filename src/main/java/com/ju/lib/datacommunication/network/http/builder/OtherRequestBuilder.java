/*
 * Builder for a method chosen at construction; the stored body is turned into the matching
 * HiRequest call when execute() applies the request.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

/**
 * 其他方法请求的Builder
 */

public final class OtherRequestBuilder extends HttpRequestBuilder<OtherRequestBuilder> {
    private HiRequest.Method method;
    private HiRequest.Body body;

    public OtherRequestBuilder(HiHttpClient httpClient, HiRequest.Method method) {
        super(httpClient);
        this.method = method;
    }

    @Override
    void applyRequest(HiRequest.Builder requestBuilder) {
        super.applyRequest(requestBuilder);
        // GET and HEAD ignore the body, while DELETE, PATCH, POST and PUT pass it, null if setBody
        // was never called. Any other constant throws IllegalArgumentException at execute time,
        // and a null method makes the switch throw NullPointerException.
        switch (method) {
            case GET:
                requestBuilder.get();
                break;
            case HEAD:
                requestBuilder.head();
                break;
            case DELETE:
                requestBuilder.delete(body);
                break;
            case PATCH:
                requestBuilder.patch(body);
                break;
            case POST:
                requestBuilder.post(body);
                break;
            case PUT:
                requestBuilder.put(body);
                break;
            default:
                throw new IllegalArgumentException("Method is error! " + method);
        }
    }

    @Override
    OtherRequestBuilder self() {
        return this;
    }

    /**
     * Only stored and read when execute() runs, so it can be set in any order.
     */
    public OtherRequestBuilder setBody(HiRequest.Body body) {
        this.body = body;
        return this;
    }
}
