package com.netease.mobsec.deviceid;

/** Callback of LibraryLoader.load: told when the library is loaded or failed to load. */
public interface ChannelUtil {
    void onLoaded();

    void onError(Throwable error);
}
