/*
 * Posts a text body: setBodyText stores the text, and when execute() applies the request the
 * parent sets the URL and the body is created from the stored content type and text.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

/**
 * PostStringBuilder
 */
public final class PostStringBuilder extends PostBuilder<PostStringBuilder> {

    private String bodyText;

    public PostStringBuilder(HiHttpClient httpClient) {
        super(httpClient);
    }

    @Override
    void applyRequest(HiRequest.Builder requestBuilder) {
        super.applyRequest(requestBuilder);
        requestBuilder.post(HiRequest.createStringBody(content, bodyText));
    }

    public PostStringBuilder setBodyText(String bodyText) {
        this.bodyText = bodyText;
        return this;
    }

    @Override
    PostStringBuilder self() {
        return this;
    }
}
