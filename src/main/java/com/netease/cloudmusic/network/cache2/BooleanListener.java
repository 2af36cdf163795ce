/*
 * Callback interface that hands one boolean result to its implementer.
 */
package com.netease.cloudmusic.network.cache2;

public interface BooleanListener {
    void onResult(boolean yes);
}
