/*
 * Records a long value under a string key.
 */
package com.netease.cloudmusic.module.player.special;

public interface ValueRecorder {
    void record(String key, long value);
}
