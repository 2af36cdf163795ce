package com.ju.lib.datacommunication.network.http.builder;

/**
 * HeadBuilder
 */
public final class HeadBuilder extends QueryBuilder<HeadBuilder> {
    /**
     * The protected constructor passes a null client to QueryBuilder.
     */
    protected HeadBuilder() {
        super(null);
    }

    @Override
    HeadBuilder self() {
        return this;
    }
}
