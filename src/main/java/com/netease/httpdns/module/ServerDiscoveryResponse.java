/*
 * Turns the JSON body of a server discovery reply into lists of server addresses. Every entry goes
 * into the full list and is also sorted into IPv4 and IPv6 lists by address checks, while the
 * top-level prefer value and update time are kept alongside. parse builds the instance through its
 * chaining setters.
 */
package com.netease.httpdns.module;

import android.text.TextUtils;

import app.log.TaggedLogger;
import lib.sdk.httpdns.util.DnsLog;
import lib.sdk.httpdns.util.IpAddressUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析服务列表响应值。
 */
public class ServerDiscoveryResponse {
    private List<ServerAddress> allServers;
    private List<ServerAddress> ipv4Servers;
    private List<ServerAddress> ipv6Servers;
    private long updatedAt;
    private String prefer;

    public static ServerDiscoveryResponse parse(String responseJson) throws Exception {
        // An empty or null body yields null, logged only when debug logging is on; malformed JSON
        // makes the JSONObject constructor throw, and parse passes that on.
        if (TextUtils.isEmpty(responseJson)) {
            TaggedLogger logger = DnsLog.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.info("[ServerDiscoveryResponse]parse, response is null.");
            }
            return null;
        }

        JSONObject responseObject = new JSONObject(responseJson);
        JSONArray jsonArray = responseObject.optJSONArray("servers");
        // A reply without a servers array also yields null rather than an empty response.
        if (jsonArray == null) {
            return null;
        }

        // Missing fields fall back to org.json defaults: an empty prefer string and an update time
        // of 0.
        String prefer = responseObject.optString("prefer");
        long updateAt = responseObject.optLong("updated_at");

        int n = jsonArray.length();
        List<ServerAddress> ipv4List = new ArrayList<>();
        List<ServerAddress> ipv6List = new ArrayList<>();
        List<ServerAddress> allList = new ArrayList<>();
        JSONObject serverJson = null;
        for (int i = 0; i < n; i++) {
            serverJson = jsonArray.optJSONObject(i);
            String url = serverJson.optString("host");
            String port = serverJson.optString("port");
            // Every entry shares the top-level prefer value, and a missing host or port becomes an
            // empty string.
            ServerAddress host = new ServerAddress(url, port, prefer);
            if (IpAddressUtils.isIpv6(url)) {
                ipv6List.add(host);
            }
            if (IpAddressUtils.isIpv4(url)) {
                ipv4List.add(host);
            }
            // Each entry lands in the full list regardless of the checks above, so with two
            // entries of which only one passes isIpv4, the IPv4 list has one address and the full
            // list has two.
            allList.add(host);
        }
        ServerDiscoveryResponse serverResponse = new ServerDiscoveryResponse();
        serverResponse.setAllServers(allList);
        serverResponse.setIpv4Servers(ipv4List);
        serverResponse.setIpv6Servers(ipv6List);
        serverResponse.setPrefer(prefer);
        serverResponse.setUpdatedAt(updateAt);
        return serverResponse;
    }

    public String getPrefer() {
        return prefer;
    }

    public List<ServerAddress> getIpv4Servers() {
        return ipv4Servers;
    }

    public List<ServerAddress> getIpv6Servers() {
        return ipv6Servers;
    }

    public ServerDiscoveryResponse setPrefer(String prefer) {
        this.prefer = prefer;
        return this;
    }

    public ServerDiscoveryResponse setAllServers(List<ServerAddress> allServers) {
        this.allServers = allServers;
        return this;
    }

    public ServerDiscoveryResponse setIpv4Servers(List<ServerAddress> ipv4Servers) {
        this.ipv4Servers = ipv4Servers;
        return this;
    }

    public ServerDiscoveryResponse setIpv6Servers(List<ServerAddress> ipv6Servers) {
        this.ipv6Servers = ipv6Servers;
        return this;
    }

    public ServerDiscoveryResponse setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }
}
