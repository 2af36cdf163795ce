/*
 * Keeps one process-wide set of addresses whose last reported connection failed, filled by
 * onConnectResult and read by sortAddresses to order candidates. The map is concurrent, so reports
 * and sorting can run on different threads.
 */
package com.netease.cloudmusic.network.monitor;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Orders a host's addresses by how its calls went: an address whose last connection failed goes
 * behind the others, the rest keep the resolver's order.
 */
public class DefaultCallMonitorFactory {
    private static final DefaultCallMonitorFactory instance = new DefaultCallMonitorFactory();

    private final Map<InetAddress, Boolean> failedAddresses = new ConcurrentHashMap<>();

    public static DefaultCallMonitorFactory getInstance() {
        return instance;
    }

    /**
     * A success clears an address's mark and a failure sets it. Repeated failures just keep the
     * mark.
     */
    public void onConnectResult(InetAddress address, boolean success) {
        if (success) {
            failedAddresses.remove(address);
        } else {
            failedAddresses.put(address, Boolean.TRUE);
        }
    }

    public List<InetAddress> sortAddresses(String hostname, List<InetAddress> addresses) {
        // When no address is marked, the caller's own list comes back, not a copy.
        if (addresses == null || failedAddresses.isEmpty()) {
            return addresses;
        }
        List<InetAddress> good = new ArrayList<>();
        List<InetAddress> failed = new ArrayList<>();
        // Example: [A, B, C] with B marked gives [A, C, B]. Each group keeps its order.
        for (InetAddress address : addresses) {
            (failedAddresses.containsKey(address) ? failed : good).add(address);
        }
        good.addAll(failed);
        return good;
    }
}
