package com.netease.cloudmusic.core.jsonbridge.adapter;

import com.squareup.moshi.Moshi;

import java.lang.reflect.Type;

/**
 * Implement this interface to serialize custom data to a JSON string.
 */
public interface JsonSerializer<T> {

    /**
     * The type argument carries the full generic type, which a runtime Class of data would lose to
     * erasure.
     */
    String toJson(T data, Type type, Moshi moshi);

}
