/*
 * A QueryBuilder subclass whose protected constructor limits creation to this package and
 * subclasses; self() returns this so chained calls stay typed as HeadBuilder.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;

/**
 * HeadBuilder
 */
public final class HeadBuilder extends QueryBuilder<HeadBuilder> {
    protected HeadBuilder(HiHttpClient httpClient) {
        super(httpClient);
    }

    @Override
    HeadBuilder self() {
        return this;
    }
}
