/*
 * Keeps up to 50 recent DNS records, newest first, and finds the first record whose address list
 * contains a given IP; both operations lock on the cache instance.
 */
package com.netease.mam.agent.instrumentation;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class DnsResultCache {

    private static final int MAX_MEMORY_SIZE = 50;

    private final ArrayDeque<DnsRecord> recentResults;

    public DnsResultCache() {
        this.recentResults = new ArrayDeque<>();
    }

    public void add(DnsRecord o) {
        synchronized (this) {
            // The remove works through DnsRecord's domain-only equality, so re-adding a domain
            // moves it to the front instead of duplicating it; a 51st entry pushes out the oldest.
            this.recentResults.remove(o);
            this.recentResults.addFirst(o);
            if (this.recentResults.size() > MAX_MEMORY_SIZE) {
                this.recentResults.removeLast();
            }
        }
    }

    public DnsRecord findByIp(String ip) {
        synchronized (this) {
            Iterator<DnsRecord> localIterator = this.recentResults.iterator();
            DnsRecord record;
            do {
                if (!localIterator.hasNext()) {
                    return null;
                }
                record = localIterator.next();
            } while (!record.getIps().contains(ip));
            return record;
        }
    }
}
