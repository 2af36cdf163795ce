/*
 * Abstract base for POST builders that stores the body content type. Each subclass passes it when
 * creating its body in applyRequest, so it is null if setContent was never called.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;

/**
 * PostBuilder
 */
public abstract class PostBuilder<T extends PostBuilder<?>> extends HttpRequestBuilder<T> {

    String content;

    public PostBuilder(HiHttpClient httpClient) {
        super(httpClient);
    }

    /**
     * 设置HTTP对应的Body类型
     *
     * @param type 类型
     */
    public T setContent(String type) {
        this.content = type;
        return self();
    }


}
