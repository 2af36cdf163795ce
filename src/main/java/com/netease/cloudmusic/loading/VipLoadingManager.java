package com.netease.cloudmusic.loading;

/**
 * Holds the info of the launch screen shown to VIP users. Until a launch screen of another type is
 * set, its type is 0, the plain one.
 */
public class VipLoadingManager {
    private static final VipLoadingManager INSTANCE = new VipLoadingManager();

    private final LoadingInfo loadingInfo = new LoadingInfo();

    public static VipLoadingManager getInstance() {
        return INSTANCE;
    }

    public LoadingInfo getLoadingInfo() {
        return loadingInfo;
    }

    public static class LoadingInfo {
        public int type;
    }
}
