/*
 * Callback receiving a pair of strings as key and value.
 */
package com.netease.cloudmusic.network.utils;

public interface StringPairCallback {
    void onStringPair(String key, String value);
}
