/*
 * OkHttp's Dns contract widened with HTTP DNS queries, implemented here by HttpDnsManager,
 * IPv4ForcedDns and SystemDnsService.
 */
package com.netease.cloudmusic.network.dns;

import java.util.List;

import okhttp3.Dns;

/**
 * 封装了httpDns
 */
public interface HttpDnsService extends Dns {
    boolean isHttpDnsHit(String host, String ip);

    String getServerHost();

    List<String> getHttpDnsIps(String host);

    String getHostRegex();
}
