/*
 * Counts, per device id and host, the requests that were expected to use HTTPS but went out over
 * plain HTTP with downgrade allowed. onRequest feeds recordDowngrade, and isOverLimit reports
 * whether a host has reached maxCount. Counts live in nested concurrent maps that are updated by
 * compare-and-set loops, so concurrent requests don't lose increments.
 */
package com.netease.cloudmusic.network.utils;

import android.text.TextUtils;

import com.netease.cloudmusic.network.NetworkManager;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

public class HttpsDowngradeMonitor {
    private static int maxCount = 3;
    private static HttpsDowngradeMonitor instance = new HttpsDowngradeMonitor();
    // uid, host, count
    private ConcurrentHashMap<String, ConcurrentHashMap<String, Integer>> hostCounts = new ConcurrentHashMap<>(2);
    private volatile boolean overLimit = false;

    private HttpsDowngradeMonitor() {
    }

    private void recordDowngrade(String host) {
        ConcurrentHashMap<String, Integer> hosts = currentHostCounts();
        Integer prev;
        Integer count;
        // The loop retries until its write wins: putIfAbsent for the first hit, then replace(host,
        // prev, count). If two threads both read 1 and compute 2, one replace fails, re-reads 2
        // and stores 3.
        do {
            prev = hosts.get(host);
            count = prev == null ? 1 : prev + 1;
        } while (prev == null ? hosts.putIfAbsent(host, count) != null : !hosts.replace(host, prev, count));
        NetLog.debugWithTag("HttpsToHttpMonitor", "addHttpsToHttpCount:" + host + ", count:" + count);

        if (count >= maxCount && !overLimit) {
            overLimit = true;
        }
    }

    private ConcurrentHashMap<String, Integer> currentHostCounts() {
        String uid = NetworkManager.getInstance().getDeviceId();
        // Without a device id, a throwaway map is returned, so downgrades go unrecorded and every
        // count reads 0.
        if (TextUtils.isEmpty(uid)) {
            return new ConcurrentHashMap<>(0);
        }
        ConcurrentHashMap<String, Integer> hosts = hostCounts.get(uid);
        if (hosts == null) {
            hosts = new ConcurrentHashMap<>(1);
            // putIfAbsent makes racing callers share one map for the same device id.
            ConcurrentHashMap<String, Integer> existing = hostCounts.putIfAbsent(uid, hosts);
            if (existing != null) {
                hosts = existing;
            }
        }
        return hosts;
    }

    private int getCount(String host) {
        Integer count = currentHostCounts().get(host);
        if (count == null) {
            count = 0;
        }
        return count;
    }

    public static HttpsDowngradeMonitor getInstance() {
        return instance;
    }

    public void onRequest(boolean allowDowngrade, boolean forceHttps, HttpUrl url) {
        if (forceHttps && allowDowngrade && !url.isHttps()) {
            recordDowngrade(url.host());
        }
    }

    public boolean isOverLimit(String host) {
        int count = getCount(host);
        NetLog.debugWithTag("HttpsToHttpMonitor", "isOverMaxHttpsToHttpCount:" + host + ", curCount:" + count);
        // With maxCount 3, the third recorded downgrade for a host makes this true.
        return count >= maxCount;
    }
}
