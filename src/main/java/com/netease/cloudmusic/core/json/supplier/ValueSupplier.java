/*
 * A generic contract that returns a value of type T on each get call.
 */
package com.netease.cloudmusic.core.json.supplier;

public interface ValueSupplier<T> {
    T get();
}
