package com.netease.cloudmusic.state;

public final class ValueState<T> extends Result2<T> {
    private final T value;

    /**
     * Keeps the value itself and passes null to the Result2 constructor.
     */
    public ValueState(T value) {
        super(null);
        this.value = value;
    }

    public final T getValue() {
        return value;
    }
}
