/*
 * Empty marker type for the dispatcher that IJSBridgeDispatcherProvider returns.
 */
package com.netease.cloudmusic.core.jsbridge;

public interface JSBridgeDispatcher {
}
