/*
 * Concrete GET builder: all query collection and URL building come from QueryBuilder, and self()
 * returns this so chained calls keep the GetBuilder type.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;

/**
 * GetBuilder
 */
public final class GetBuilder extends QueryBuilder<GetBuilder> {
    public GetBuilder(HiHttpClient httpClient) {
        super(httpClient);
    }

    @Override
    GetBuilder self() {
        return this;
    }
}
