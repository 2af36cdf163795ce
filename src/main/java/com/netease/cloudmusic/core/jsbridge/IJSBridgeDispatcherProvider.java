/*
 * Factory contract that builds a JSBridgeDispatcher bound to a given fragment and its WebView.
 */
package com.netease.cloudmusic.core.jsbridge;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.netease.cloudmusic.INoProguard;

public interface IJSBridgeDispatcherProvider extends INoProguard {
    JSBridgeDispatcher of(Fragment fragment, WebView web);
}
