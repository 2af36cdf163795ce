/*
 * Resolver that uses the server cache entries selected by false, in contrast to the primary and
 * fallback resolvers. Domain requests go to a random address from that set, with port 80 for http
 * and 443 for https. Discovery retries exclude the addresses stored in the task's hosts list
 * rather than its ips list. Only hijacking seen over plain http reaches the request manager.
 */
package com.netease.httpdns.request.resolver;

import com.netease.httpdns.module.HttpResponse2;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.DomainRequestTask;
import com.netease.httpdns.request.ServerRequestTask;

import dns.cache.ServerCache;

/**
 * 服务器域名执行器
 */
public class SecondaryServerResolver extends BaseResolver {

    @Override
    public HttpResponse2 resolve(DomainRequestTask domainRequestTask) throws Exception {
        return requestDomainResolve(domainRequestTask);
    }

    @Override
    public DNSServer discoverServer(ServerRequestTask serverRequestTask) {
        return requestServerDiscovery(serverRequestTask);
    }

    @Override
    protected String getServerAddress(boolean http) {
        String ipPort = null;
        // Example: a cached address "s" with http false gives "s:443".
        String serviceAddress = ServerCache.getInstance().getRandomCachedUrl(false);
        if (http) {
            ipPort = serviceAddress + ":80";
        } else {
            ipPort = serviceAddress + ":443";
        }
        return ipPort;
    }

    @Override
    protected String getDiscoveryHost(ServerRequestTask serverRequestTask) {
        // Tried addresses go into the task's hosts list, which only this resolver uses. A null or
        // empty pick is not stored, and the base then stops discovery.
        String serverDiscoveryHost = ServerCache.getInstance().getRandomUrlExcluding(false, serverRequestTask.getHosts());
        serverRequestTask.addHost(serverDiscoveryHost);
        return serverDiscoveryHost;
    }

    @Override
    protected void onHijackDetected(boolean isHttpHijacked) {
        // Https hijacking is not reported; the base still returns null for that response.
        if (!isHttpHijacked) {
            return;
        }
        com.netease.httpdns.request.HttpDnsManager.getInstance().onHttpHijacking(true);
    }

    @Override
    protected String getHostName() {
        return "httpdns.service.example";
    }
}
