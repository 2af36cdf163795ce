package com.netease.cloudmusic.core.jsonbridge.adapter;

import com.squareup.moshi.Moshi;

import java.lang.reflect.Type;

/**
 * Implement this interface to deserialize custom data from a JSON string.
 */
public interface JsonDeserializer<T> {

    /**
     * The type argument carries the full generic type, such as List<Foo>, which a Class alone
     * would lose to erasure.
     */
    T fromJson(String json, Type type, Moshi moshi);

}
