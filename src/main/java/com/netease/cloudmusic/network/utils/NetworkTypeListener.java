/*
 * Callback that receives the previous and the new NetworkType on each change.
 */
package com.netease.cloudmusic.network.utils;

/**
 * 网络类型变化监听
 */
public interface NetworkTypeListener {

    void onNetworkTypeChanged(NetworkType oldType, NetworkType newType);
}
