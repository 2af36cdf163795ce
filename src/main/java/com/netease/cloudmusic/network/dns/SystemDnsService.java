/*
 * System-resolver implementation of HttpDnsService: it never reports an HTTP DNS hit, has no HTTP
 * DNS IPs or host pattern, and resolves through OkHttp's Dns.SYSTEM.
 */
package com.netease.cloudmusic.network.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import net.calnovan.NetworkUtil;

import okhttp3.Dns;

public class SystemDnsService implements HttpDnsService {

    @Override
    public boolean isHttpDnsHit(String host, String ip) {
        return false;
    }

    @Override
    public String getServerHost() {
        // Returns NetworkUtil's network type string instead of a server host.
        return NetworkUtil.getNetworkType();
    }

    @Override
    public List<String> getHttpDnsIps(String host) {
        return null;
    }

    @Override
    public String getHostRegex() {
        return null;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException e){
            throw e;
        } catch (Throwable t) {
            throw new UnknownHostException(hostname + ", cause :" + t);
        }
    }
}
