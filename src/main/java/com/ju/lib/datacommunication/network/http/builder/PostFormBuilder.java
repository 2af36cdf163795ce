/*
 * Posts a form body: fields added through addFormParams collect in a HiFormBody builder, which is
 * built and set as the POST body only when execute() applies the request.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.request.HiFormBody;

import java.util.Map;

/**
 * PostFormBuilder
 */
public final class PostFormBuilder extends PostBuilder<PostFormBuilder> {

    /**
     * Lives as long as this builder, so repeated addFormParams calls add to the same form.
     */
    private HiFormBody.Builder formBuilder = new HiFormBody.Builder();

    public PostFormBuilder(HiHttpClient httpClient) {
        super(httpClient);
    }

    @Override
    void applyRequest(HiRequest.Builder requestBuilder) {
        super.applyRequest(requestBuilder);
        requestBuilder.post(formBuilder.build());
    }

    public PostFormBuilder addFormParams(Map<String, String> params) {
        formBuilder.addAll(params);
        return this;
    }

    @Override
    PostFormBuilder self() {
        return this;
    }

}
