/*
 * Base of the fluent request builders. Headers, params and a signature go straight into one
 * HiRequest.Builder, while the URL is only stored. execute() first lets the subclass's
 * applyRequest set the URL and the method or body, then builds the request and runs it on the
 * client. The self-bounded type T, returned by self(), keeps chained calls typed as the concrete
 * subclass.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.datacommunication.network.http.core.HttpException;
import com.ju.lib.datacommunication.network.http.core.signature.ISignature;

/**
 * HttpRequestBuilder
 */
public abstract class HttpRequestBuilder<T extends HttpRequestBuilder<?>> {

    private final HiRequest.Builder requestBuilder = new HiRequest.Builder();
    private HiHttpClient client;
    String url;


    public HttpRequestBuilder(HiHttpClient httpClient) {
        this.client = httpClient;
    }

    public T addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
        return self();
    }

    /**
     * applyRequest must run before build(), because that is where the URL and method are set.
     */
    public HiResponse execute() throws HttpException {
        applyRequest(requestBuilder);
        return client.execute(requestBuilder.build());
    }

    /**
     * 添加参数
     *
     * @param name  参数字段名
     * @param value 参数字段值
     */
    public T addParam(String name, String value) {
        requestBuilder.addParam(name, value);
        return self();
    }

    /**
     * Each subclass returns this, typed as itself.
     */
    abstract T self();

    /**
     * By default this only sets the URL. The POST and other-method builders call it first and then
     * set their method and body; QueryBuilder replaces it.
     */
    void applyRequest(HiRequest.Builder requestBuilder) {
        requestBuilder.setUrl(url);
    }

    /**
     * 添加签名处理
     */
    public T sign(ISignature signature) {
        requestBuilder.setSignature(signature);
        return self();
    }

    /**
     * 设置最终请求的URL
     *
     * @param url URL
     */
    public T setUrl(String url) {
        // Only stored here; it is applied to the request when execute() runs.
        this.url = url;
        return self();
    }

}
