// Stand-in for the partner HTTP library's resolved host (not served): the host, its addresses and backup (proxy) addresses, ttl and time.
package com.ju.lib.datacommunication.network.http.core;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class HostInfo {
    private final String host;
    private final long ttl;
    private final long time;
    private final List<String> ips;
    private final List<String> proxies;

    private HostInfo(Builder b) {
        host = b.host;
        ttl = b.ttl;
        time = b.time;
        ips = b.ips;
        proxies = b.proxies;
    }

    public String getHost() {
        return host;
    }

    public long getTtl() {
        return ttl;
    }

    public long getTime() {
        return time;
    }

    public List<String> getIps() {
        return ips;
    }

    /** A new list each call, so callers may add to it. */
    public List<InetAddress> getInetAddresses() {
        return toAddresses(ips);
    }

    public List<InetAddress> getBackupInetAddresses() {
        return toAddresses(proxies);
    }

    public List<InetAddress> getAddresses() {
        return getInetAddresses();
    }

    private List<InetAddress> toAddresses(List<String> list) {
        List<InetAddress> out = new ArrayList<>();
        for (String ip : list) {
            try {
                out.add(InetAddress.getByAddress(host, InetAddress.getByName(ip).getAddress()));
            } catch (UnknownHostException ignored) {
            }
        }
        return out;
    }

    public static final class Builder {
        private String host;
        private long ttl;
        private long time;
        private List<String> ips = new ArrayList<>();
        private List<String> proxies = new ArrayList<>();

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setTtl(long ttl) {
            this.ttl = ttl;
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public Builder setIps(Collection<String> ips) {
            this.ips = new ArrayList<>(ips);
            return this;
        }

        public Builder setProxies(Collection<String> proxies) {
            this.proxies = new ArrayList<>(proxies);
            return this;
        }

        public HostInfo build() {
            return new HostInfo(this);
        }
    }
}
