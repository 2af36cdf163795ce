/*
 * A callback that receives two int profile values together with the platform NetworkInfo.
 */
package com.netease.cloudmusic.core.listener;

import android.net.NetworkInfo;

public interface NetworkStateListener {

    void onReceiveNetworkState(int availableProfile, int networkProfile, NetworkInfo info);

}
