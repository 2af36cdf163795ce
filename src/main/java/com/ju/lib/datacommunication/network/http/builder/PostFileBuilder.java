/*
 * Posts one file as the request body. At execute time the parent sets the URL and a file body is
 * created from the stored content type and file, so both should be set before execute().
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

import java.io.File;

/**
 * PostFileBuilder
 */
public final class PostFileBuilder extends PostBuilder<PostFileBuilder> {

    private File file;

    @Override
    void applyRequest(HiRequest.Builder requestBuilder) {
        super.applyRequest(requestBuilder);
        requestBuilder.post(HiRequest.createFileBody(content, file));
    }

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    PostFileBuilder self() {
        return this;
    }

    protected PostFileBuilder(HiHttpClient httpClient) {
        super(httpClient);
    }

}
