/*
 * Single-method consumer that accepts one result of type T.
 */
package com.netease.cloudmusic.network.callback;

public interface ResultConsumer<T> {
    void accept(T result);
}
