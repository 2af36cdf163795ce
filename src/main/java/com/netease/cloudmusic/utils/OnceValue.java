/*
 * Hands out its value on the first take() only and returns null on later calls, so a stored null
 * cannot be told apart from a consumed value.
 */
package com.netease.cloudmusic.utils;

import androidx.annotation.Nullable;

/**
 * 不允许重复取用值
 */
public class OnceValue<T> {
    private final T value;
    private boolean consumed;

    public OnceValue(T value) {
        this.value = value;
    }

    /**
     * 第一次取值是返回结果, 后面都返回空
     */
    @Nullable
    public final T take() {
        if (consumed) {
            return null;
        }
        consumed = true;
        return value;
    }
}
