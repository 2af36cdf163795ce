/*
 * Callback interface with a single notification method that takes no arguments.
 */
package com.netease.cloudmusic.module.player.rpc;

/**
 * 播放器对外服务侦听器
 */
public interface PlayerListener {

    void onNotify();

}
