/*
 * Wraps the HttpDnsManager singleton and passes every call through unchanged except lookup, whose
 * result loses its IPv6 addresses when the forceV4Switch config is on or the config service is
 * absent. On IPv6-only networks nothing is removed and a dev BI event is logged instead. Instances
 * come only from create.
 */
package com.netease.cloudmusic.network.dns;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.network.utils.IpStackDetector;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

/**
 * Dns that used to handle strictly v4/v6
 */
public class IPv4ForcedDns implements HttpDnsService {

    private HttpDnsManager delegate;

    private IPv4ForcedDns(HttpDnsManager delegate) {
        this.delegate = delegate;
    }

    /**
     * Edits the list in place through its iterator, so it must be modifiable; a null or empty list
     * is returned unchanged.
     */
    private List<InetAddress> removeIpv6IfForced(String host, List<InetAddress> addresses) {
        if (addresses != null && !addresses.isEmpty()) {
            // Checked first, so an IPv6-only network keeps its IPv6 addresses even when forcing is
            // switched on.
            if (IpStackDetector.getInstance().isIpv6Only()) {
                // all allowed
                IStatistic iStatistic = ServiceFacade.get(IStatistic.class);
                if(iStatistic != null) {
                    iStatistic.logDevBI("CloudMusicV4Dns", "ipv6", "true");
                }
                return addresses;
            }
            ICustomConfig iCustomConfig = ServiceFacade.get(ICustomConfig.class);
            // A missing config service counts as switched on; e.g. [v4a, v6a] becomes [v4a], and
            // an all-IPv6 list becomes empty.
            if (iCustomConfig == null || iCustomConfig.getMainAppCustomConfig(true, "network#forceV4Switch")) {
                Iterator<InetAddress> iterator = addresses.iterator();
                while (iterator.hasNext()) {
                    InetAddress addr = iterator.next();
                    if (addr instanceof Inet6Address) {
                        iterator.remove();
                    }
                }
            }
        }
        return addresses;
    }

    public static IPv4ForcedDns create() {
        return new IPv4ForcedDns(HttpDnsManager.getInstance());
    }

    @Override
    public boolean isHttpDnsHit(String host, String ip) {
        return delegate.isHttpDnsHit(host, ip);
    }

    @Override
    public String getServerHost() {
        return delegate.getServerHost();
    }

    @Override
    public List<String> getHttpDnsIps(String host) {
        return delegate.getHttpDnsIps(host);
    }

    @Override
    public String getHostRegex() {
        return delegate.getHostRegex();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Filtering runs after HttpDnsManager's sorting, so the remaining addresses keep their
        // order.
        return removeIpv6IfForced(hostname, delegate.lookup(hostname));
    }
}
