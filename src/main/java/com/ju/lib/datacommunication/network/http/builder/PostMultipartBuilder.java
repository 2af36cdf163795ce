/*
 * Posts a multipart body, built from its HiMultipartBody builder when execute() applies the
 * request, after the parent sets the URL. The class is not final and its constructor is protected,
 * so it can be extended.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.request.HiMultipartBody;

/**
 * PostMultipartBuilder
 */
public class PostMultipartBuilder extends PostBuilder<PostMultipartBuilder> {

    private HiMultipartBody.Builder multipartBuilder = new HiMultipartBody.Builder();

    @Override
    void applyRequest(HiRequest.Builder requestBuilder) {
        super.applyRequest(requestBuilder);
        requestBuilder.post(multipartBuilder.build());
    }

    @Override
    PostMultipartBuilder self() {
        return this;
    }

    protected PostMultipartBuilder(HiHttpClient httpClient) {
        super(httpClient);
    }
}
