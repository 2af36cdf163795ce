/*
 * Holds the mutable state of one run of server-discovery attempts: the listener and IP types
 * handed to each request, a retry counter, and the addresses already tried. A resolver's
 * getDiscoveryHost adds each address it picks to hosts or ips and passes that list back to the
 * server cache as an exclusion list, so a retry picks a different address.
 * BaseResolver.requestServerDiscovery raises retryCount after each failure and gives up once it
 * exceeds 2.
 */
package com.netease.httpdns.request;

import android.text.TextUtils;

import com.netease.httpdns.module.NetworkEnvironment;

import dns.listener.RequestResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器发现请求的相关信息
 */
public class ServerRequestTask {

    /**
     * 已经请求过的服务器地址
     */
    private List<String> hosts = new ArrayList<>();

    /**
     * 已经请求的服务器IP，用于排除已经尝试后失败的IP地址
     */
    private List<String> ips = new ArrayList<>();

    /**
     * 请求重试的次数
     */
    private int retryCount = 0;

    /**
     * 请求结果回调
     */
    private RequestResultListener config;

    /**
     * 请求服务器的IP类型
     */
    private NetworkEnvironment ipType;

    private String discoveryHost;

    public void setDiscoveryHost(String discoveryHost) {
        this.discoveryHost = discoveryHost;
    }

    /**
     * 兜底的IP类型
     */
    private NetworkEnvironment fallbackType;

    /**
     * Called once per failed discovery request. With the limit in BaseResolver, counts 0, 1 and 2
     * each send a request, so at most three go out.
     */
    public void incrementRetryCount() {
        retryCount = retryCount + 1;
    }

    /**
     * Null or empty values are not recorded, so an empty pick never enters the exclusion list.
     */
    public void addHost(String host) {
        if(TextUtils.isEmpty(host)) {
            return;
        }

        hosts.add(host);
    }

    public void addIp(String ip) {
        if(TextUtils.isEmpty(ip)) {
            return;
        }
        ips.add(ip);
    }

    public RequestResultListener getConfig() {
        return config;
    }

    public NetworkEnvironment getIpType() {
        return ipType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public NetworkEnvironment getFallbackType() {
        return fallbackType;
    }

    /**
     * Returns the live list, not a copy, so callers see entries added later.
     */
    public List<String> getHosts() {
        return hosts;
    }

    public List<String> getIps() {
        return ips;
    }

    public void setConfig(RequestResultListener config) {
        this.config = config;
    }

    public void setIpType(NetworkEnvironment ipType) {
        this.ipType = ipType;
    }

    public void setFallbackType(NetworkEnvironment fallbackType) {
        this.fallbackType = fallbackType;
    }
}
