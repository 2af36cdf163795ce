/*
 * Single-method supplier that returns a result of type T.
 */
package com.netease.cloudmusic.network.callback;

public interface ResultSupplier<T> {
    T get();
}
