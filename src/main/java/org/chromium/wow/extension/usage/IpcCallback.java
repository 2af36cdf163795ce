/*
 * Callback for cross-process messages and for connection setup, attach and detach events.
 */
package org.chromium.wow.extension.usage;

/**
 * 描述: 跨进程消息接收器
 */
interface IpcCallback {

  void onReceive(String event, String data);

  void onInit(long startTime, long connectTime, boolean success);

  void onAttached();

  void onDetached();
}
