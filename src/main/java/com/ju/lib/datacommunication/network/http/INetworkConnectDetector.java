/*
 * Reports through isConnected whether a network connection is currently available.
 */
package com.ju.lib.datacommunication.network.http;

/**
 * 网络连接状态检测
 */
public interface INetworkConnectDetector {
    boolean isConnected();
}
