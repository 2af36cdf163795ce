/*
 * Caches DomainInfo records per network type, with one map from host to record for each network
 * string, filed under the type the record itself reports. Writes go through putDomainInfo, either
 * directly or via addDomainInfo, which stores a copy. Reads look only at the bucket for the type
 * NetworkUtil reports at call time. getAvailableHosts merges the configured hot list with the
 * cached hosts of two networks and drops any host that isBlacklisted rejects, using the
 * HttpDnsManager options.
 */
package dns.cache;

import android.text.TextUtils;

import com.netease.httpdns.module.DomainInfo;

import app.httpdns.HttpDnsManager;
import dns.config.DnsConstants;
import dns.log.HttpDnsLog;
import net.calnovan.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DomainCache implements DnsConstants {
    // network - Map<Host, DomainInfo>
    private static final Map<String, Map<String, DomainInfo>> networkDomainCache;

    private DomainCache() {

    }

    static {
        networkDomainCache = Collections.synchronizedMap(new HashMap<String, Map<String, DomainInfo>>(8));
    }

    /**
     * Class initialization creates the single instance once, on the first getInstance call.
     */
    private static class Holder {
        private static final DomainCache instance = new DomainCache();
    }

    /**
     * The bucket comes from the record's own network type, not from the current network. The
     * object is stored as passed, not copied, so later changes by the caller show in the cache. A
     * second put for the same host and network replaces the first.
     */
    public synchronized void putDomainInfo(String host, DomainInfo domainInfo) {
        if (TextUtils.isEmpty(host) || domainInfo == null) {
            return;
        }

        String network = domainInfo.getNetworkType();
        Map<String, DomainInfo> dnsMap = networkDomainCache.get(network);
        if (dnsMap == null) {
            dnsMap = new ConcurrentHashMap<>();
            networkDomainCache.put(network, dnsMap);
        }

        dnsMap.remove(host);
        dnsMap.put(host, domainInfo);
    }

    /**
     * Sets pending to false in place on each record of that network. An unknown or empty network
     * is a no-op.
     */
    public synchronized void clearPending(String networkType) {
        final Map<String, DomainInfo> dnsMap = networkDomainCache.get(networkType);
        if (dnsMap == null || dnsMap.isEmpty()) {
            return;
        }
        for (DomainInfo domainInfo : dnsMap.values()) {
            if (domainInfo != null) {
                domainInfo.setPending(false);
            }
        }
    }

    public static DomainCache getInstance() {
        return Holder.instance;
    }

    /**
     * Adds the host held inside each record rather than the map key. An uncached network yields
     * the immutable empty list.
     */
    public List<String> getCacheAdventHosts() {
        final String currentNetwork = NetworkUtil.getNetworkType();
        final Map<String, DomainInfo> dnsMap = this.getDomainCache().get(currentNetwork);
        if (dnsMap == null || dnsMap.size() == 0) {
            return Collections.emptyList();
        }
        List<String> hostList = new ArrayList<>(dnsMap.size());
        for (final String host : dnsMap.keySet()) {
            final DomainInfo domainInfo = dnsMap.get(host);
            if (domainInfo != null && domainInfo.isCacheAdvent()) {
                hostList.add(domainInfo.getHost());
            }
        }
        return hostList;
    }

    /**
     * Returns the live static map, not a copy, so changes made by callers change the cache.
     */
    public Map<String, Map<String, DomainInfo>> getDomainCache() {
        return networkDomainCache;
    }

    /**
     * Returns null for an empty host, a missing bucket or an uncached host. Records filed under
     * other networks are never returned.
     */
    public DomainInfo getDomainInfo(String host) {
        DomainInfo di = null;

        if (!TextUtils.isEmpty(host)) {
            final String currentNetwork = NetworkUtil.getNetworkType();
            Map<String, DomainInfo> dnsMap = networkDomainCache.get(currentNetwork);
            if (dnsMap != null) {
                di = dnsMap.get(host);
                if (di != null) {
                    /*
                     * 防御外部使用的时候更改数据，存储一份新的对象返回
                     */
                    di = new DomainInfo(di);
                }
            }
        }

        return di;
    }


    /**
     * No match gives an empty mutable set, while any exception is logged and gives the immutable
     * empty set instead.
     */
    public Set<String> getDomainsByIp(String sourceIp) {
        try {
            String currentNetwork = NetworkUtil.getNetworkType();
            Map<String, DomainInfo> dnsMap = this.getDomainCache().get(currentNetwork);
            Set<String> hostSet = new HashSet<>(8);
            if (dnsMap == null || dnsMap.size() == 0) {
                return hostSet;
            }

            for (String host : dnsMap.keySet()) {
                DomainInfo domainInfo = dnsMap.get(host);
                if (domainInfo != null && domainInfo.contains(sourceIp)) {
                    hostSet.add(domainInfo.getHost());
                }
            }

            return hostSet;
        } catch (Exception e) {
            HttpDnsLog.error("getDomainFromIp error : " + e.getMessage());
            return Collections.emptySet();
        }
    }

    /**
     * Checks the exact list first, then the regex filter; getDomainBlackList copies the list on
     * every call.
     */
    public boolean isBlacklisted(String host) {
        final List<String> domainBlackList = HttpDnsManager.getInstance().getOptions().getDomainBlackList();
        if (domainBlackList != null && domainBlackList.contains(host)) {
            HttpDnsLog.info(host + " is in domainBlackList");
            return true;
        }

        if (HttpDnsManager.getInstance().getOptions().isDomainFilteredByRegex(host)) {
            HttpDnsLog.info(host + " is in blackListRegexValueSet");
            return true;
        }
        return false;
    }

    public void addDomainInfo(DomainInfo domainInfo) {
        if (domainInfo == null || TextUtils.isEmpty(domainInfo.getHost())) {
            return;
        }
        DomainInfo newDomain = new DomainInfo(domainInfo);

        putDomainInfo(newDomain.getHost(), newDomain);
    }

    /**
     * Result order is unspecified. Example: hot list [a], newNetwork bucket {a, b}, current bucket
     * {c}, and c black-listed gives a result holding a and b once each.
     */
    public synchronized List<String> getAvailableHosts(String newNetwork) {
        Set<String> hostSet = new HashSet<>();

        final Map<String, Map<String, DomainInfo>> domainCache = this.getDomainCache();

        // domain hot list
        final List<String> domainHotList = HttpDnsManager.getInstance().getOptions().getDomainHotList();
        if (domainHotList != null && !domainHotList.isEmpty()) {
            hostSet.addAll(domainHotList);
        }

        // domain in the cache
        if (domainCache != null && !domainCache.isEmpty()) {
            final Map<String, DomainInfo> oldNetworkDomainInfo = domainCache.get(newNetwork);
            final Map<String, DomainInfo> currentNetworkDomainInfo = domainCache.get(NetworkUtil.getNetworkType());
            if (oldNetworkDomainInfo != null && !oldNetworkDomainInfo.isEmpty()) {
                hostSet.addAll(oldNetworkDomainInfo.keySet());
            }
            if (currentNetworkDomainInfo != null && !currentNetworkDomainInfo.isEmpty()) {
                hostSet.addAll(currentNetworkDomainInfo.keySet());
            }
        }

        // Removing through the iterator avoids a ConcurrentModificationException on hostSet.
        Iterator it = hostSet.iterator();
        while (it.hasNext()) {
            final String host = (String) it.next();
            if (isBlacklisted(host)) {
                it.remove();
            }
        }
        return new ArrayList<>(hostSet);
    }
}
