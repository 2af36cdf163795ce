/*
 * Resolver that uses a single fixed service host, taken from the custom host option when one is
 * set. It resolves domains through the shared base logic but never contacts a discovery server:
 * discoverServer returns at once with a DNSServer whose content is empty. Network errors reset the
 * request manager to IP requests, and every hijack result is passed on, whichever protocol was
 * used.
 */
package com.netease.httpdns.request.resolver;

import android.text.TextUtils;

import com.netease.httpdns.module.HttpResponse2;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.DomainRequestTask;
import com.netease.httpdns.request.ServerRequestTask;

import app.httpdns.HttpDnsManager;
import dns.config.DnsOptions;
import net.calnovan.NetworkUtil;

/**
 * description : 默认的解析器，该解析器会使用固定host，不会发起服务器发现请求
 */
public class DefaultResolver extends BaseResolver {

    private static final String TAG2 = DomainRequestTask.class.getSimpleName();

    /**
     * Replaced in the constructor only when the options exist and give a non-empty custom host.
     */
    private String host = "httpdns.service.example";

    public DefaultResolver() {
        DnsOptions options = HttpDnsManager.getInstance().getOptions();
        if (options != null && !TextUtils.isEmpty(options.getCustomHttpDnsHost())) {
            host = options.getCustomHttpDnsHost();
        }
    }

    @Override
    public HttpResponse2 resolve(DomainRequestTask domainRequestTask) throws Exception {
        return requestDomainResolve(domainRequestTask);
    }

    @Override
    protected String getDiscoveryHost(ServerRequestTask serverRequestTask) {
        return null;
    }

    @Override
    public DNSServer discoverServer(ServerRequestTask serverRequestTask) {
        // No request is made; the content string is empty and the IP types come from the task.
        return new DNSServer(NetworkUtil.getNetworkType(), "", serverRequestTask.getIpType(),
                serverRequestTask.getFallbackType());
    }

    @Override
    protected String getServerAddress(boolean http) {
        // No port is appended, so the request URL uses the scheme's default port.
        return host;
    }

    @Override
    protected void onDnsError() {
        // Only this resolver overrides the network-error hook; the base version does nothing.
        com.netease.httpdns.request.HttpDnsManager.getInstance().resetToIpRequest();
    }

    @Override
    protected void onHijackDetected(boolean isHttpHijacked) {
        // Passes the flag on as it is, so https hijacking is reported too, unlike the other
        // resolvers, which report only the http case.
        com.netease.httpdns.request.HttpDnsManager.getInstance().onHttpHijacking(isHttpHijacked);
    }

    @Override
    protected String getHostName() {
        return host;
    }

}
