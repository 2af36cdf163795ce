/*
 * Contract for objects that can be made the root of impression tracking.
 */
package com.netease.cloudmusic.impress;

public interface RootMarkable {
    void markRoot();
}
