package com.netease.cloudmusic.consumer;

/**
 * Consumer interface, it takes an input param, but has no return value.
 */
public interface Consumer2<T> {
    /**
     * Single abstract method, so a lambda can implement it.
     */
    void accept(T input);
}
