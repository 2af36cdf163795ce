package com.netease.cloudmusic.appground;

import com.netease.cloudmusic.core.listener.DateChangeListener;
import com.netease.cloudmusic.core.listener.NetworkStateListener;

/**
 * App-wide events: component callbacks handed on to listeners, and the network state and date
 * changes of the shared receiver.
 */
public interface IAppGlobalEventManager extends AppComponentCallbacks {

    void addComponentCallBackListener(AppComponentCallbacks callback);

    void removeComponentCallBackListener(AppComponentCallbacks callback);

    void addDateListener(DateChangeListener dateChangeListener);

    void removeDateListener(DateChangeListener dateChangeListener);

    int getNetworkState();

    boolean isNetworkAvailable();

    void registerNetworkStateReceiver(NetworkStateListener listener);

    void unregisterNetworkStateReceiver(NetworkStateListener listener);
}
