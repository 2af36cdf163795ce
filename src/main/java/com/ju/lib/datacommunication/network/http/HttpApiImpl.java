/*
 * Implements IHttpApi by wrapping a single HiHttpClient and handing it to a new request builder on
 * every call, so each builder it returns sends through that same client and the stack configured
 * behind it.
 */
package com.ju.lib.datacommunication.network.http;

import com.ju.lib.datacommunication.network.http.builder.GetBuilder;
import com.ju.lib.datacommunication.network.http.builder.OtherRequestBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostFormBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostStringBuilder;
import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;

class HttpApiImpl implements IHttpApi{
    /**
     * Shared by every builder this instance creates.
     */
    private final HiHttpClient client;

    public HttpApiImpl(HiHttpClient client) {
        this.client = client;
    }

    @Override
    public OtherRequestBuilder put() {
        // PUT has no dedicated builder, so the generic OtherRequestBuilder is given the method
        // explicitly.
        return new OtherRequestBuilder(client, HiRequest.Method.PUT);
    }

    @Override
    public PostFormBuilder postForm() {
        return new PostFormBuilder(client);
    }

    @Override
    public PostStringBuilder postString() {
        return new PostStringBuilder(client);
    }

    @Override
    public GetBuilder get() {
        return new GetBuilder(client);
    }

    @Override
    public HiHttpClient getHttpClient() {
        return client;
    }
}
