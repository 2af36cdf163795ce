package com.netease.cloudmusic.monitor.crash;

/**
 * Transform interface.
 */
public interface Transformer {

    /**
     * Transform a string.
     *
     * @param key input data.
     * @return out data.
     */
    String transform(String key);
}
