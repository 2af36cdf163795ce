/*
 * Lists the six actions a strategy can name; ordinal() and compareTo follow declaration order, so
 * inserting or reordering constants changes them.
 */
package com.netease.cloudmusic.player.base.strategy.constant;

public enum StrategyAction {
    /**
     * 缓冲加载
     */
    LOAD_BUFFER,
    /**
     * 预加载
     */
    PRELOAD,
    /**
     * 自动降低音质
     */
    AUTO_REDUCE_QUALITY,
    /**
     * 缓存
     */
    CACHE,
    /**
     * 恢复播放缓冲
     */
    RESUME_PLAY_BUFFER,
    /**
     * P2P
     */
    P2P,
}
