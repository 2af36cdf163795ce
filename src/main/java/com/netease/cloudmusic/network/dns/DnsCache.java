/*
 * Process-wide fallback table from host to addresses built from IP strings. updateCache swaps in a
 * whole new host-to-IP map, and getCachedAddresses reads from it only while the APIHostFallback
 * experiment allows.
 */
package com.netease.cloudmusic.network.dns;

import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.common.ServiceFacade;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 以host为key，返回host对应的ip，一个host可以对应多个ip。
 */
public class DnsCache {

    /**
     * A ConcurrentHashMap, so readers may query while updateCache refills it; it rejects null keys
     * and values.
     */
    private Map<String, List<InetAddress>> cache = new ConcurrentHashMap<>();

    private DnsCache() {

    }

    /**
     * A host whose list is null or empty, or has an unparseable IP, gets no entry; a parse failure
     * only prints a stack trace.
     */
    private void putAddresses(String host, List<String> ipAddr) {
        if (ipAddr == null || ipAddr.isEmpty()) {
            return;
        }
        try {
            List<InetAddress> result = DnsAddressBuilder.buildAddresses(host, ipAddr);
            cache.put(host, result);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public static DnsCache getInstance() {
        return DnsCacheHolder.instance;
    }


    List<InetAddress> getCachedAddresses(String host) {
        //如果实验开关关闭，直接返回空list
        IABTestManager manager = ServiceFacade.get(IABTestManager.class);
        // If the experiment service is absent, the cache is still used; only a present manager
        // outside group C disables it.
        if (manager != null && !manager.checkBelongGroupC("APIHostFallback", true)) {
            return Collections.emptyList();
        }
        List<InetAddress> result = cache.get(host);
        if (result != null) {
            // Callers get a read-only view, so they cannot alter the cached list.
            return Collections.unmodifiableList(result);
        } else {
            return Collections.emptyList();
        }
    }

    public void updateCache(Map<String, List<String>> ipMap) {
        if (ipMap == null) {
            return;
        }
        // Clearing before refilling means any host missing from ipMap loses its old entry; a null
        // map leaves the cache untouched.
        cache.clear();
        for (Map.Entry<String, List<String>> entry : ipMap.entrySet()) {
            putAddresses(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The holder creates the instance on the first getInstance call.
     */
    private static class DnsCacheHolder {
        private static DnsCache instance = new DnsCache();
    }
}
