package lib.sdk.httpdns.cache;

import dns.cache.DomainCache;
import net.calnovan.NetworkUtil;

/**
 * The answers of the current network that wait for their scores.
 */
public class PendingDomainCache {
    private static final PendingDomainCache instance = new PendingDomainCache();

    public static PendingDomainCache getInstance() {
        return instance;
    }

    /** They no longer wait: their addresses are used as they are. */
    public void clearPending() {
        DomainCache.getInstance().clearPending(NetworkUtil.getNetworkType());
    }
}
