package com.netease.cloudmusic.common.framework2.loading;

/**
 * The application's start-up work that waits for the launcher's privacy and permission step.
 */
public interface LoadingCallback {
    void doLoad();
}
