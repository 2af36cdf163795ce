package lib.sdk.httpdns.state;

import com.netease.httpdns.module.NetworkEnvironment;

import sdk.kit.httpdns.stats.RequestFailureTracker;

/**
 * Stops domain requests for a while when the HttpDNS server keeps failing; a new server round
 * (recordIpType) or a switch of request mode (clearState) starts afresh.
 */
public class FreezeManager {
    private static final FreezeManager instance = new FreezeManager();
    private volatile NetworkEnvironment ipType;

    public static FreezeManager getInstance() {
        return instance;
    }

    public void recordIpType(NetworkEnvironment ipType) {
        this.ipType = ipType;
        RequestFailureTracker.getInstance().clear();
    }

    public void clearState() {
        ipType = null;
        RequestFailureTracker.getInstance().clear();
    }

    public NetworkEnvironment getIpType() {
        return ipType;
    }

    public boolean isFrozen() {
        return RequestFailureTracker.getInstance().isFailing(System.currentTimeMillis());
    }
}
