/*
 * Lazy singleton: the nested holder class initializes on the first getThrottler call, and JVM
 * class-initialization locking creates the ThrottleConfigManager once, even across threads.
 */
package com.netease.cloudmusic.network.throttle;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.network.cache2.ApiDemoteManager;

public class ThrottlerFactory {
    @NonNull
    public static ApiDemoteManager getThrottler() {
        return InstanceHolder.instance;
    }

    @NonNull
    private static ApiDemoteManager createThrottler() {
        return new ThrottleConfigManager();
    }

    private static class InstanceHolder {
        private static final ApiDemoteManager instance = createThrottler();
    }

}
