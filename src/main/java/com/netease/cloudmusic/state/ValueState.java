/*
 * Result2 that carries one value, fixed at construction and possibly null.
 */
package com.netease.cloudmusic.state;

public final class ValueState<T> extends Result2<T> {
    private final T value;

    /**
     * Keeps the value itself.
     */
    public ValueState(T value) {
        super();
        this.value = value;
    }

    public final T getValue() {
        return value;
    }
}
