/*
 * Third stage of the domain filter chain. It drops every host that the configured options match by
 * regex and forwards the rest to the next stage in their original order. It does nothing when
 * request results come back.
 */
package com.netease.httpdns.request.filter;

import com.netease.httpdns.request.filter.pipeline.Handler2.Chain;

import app.httpdns.HttpDnsManager;
import dns.config.DnsOptions;
import net.calnovan.HttpDnsIpc;

import java.util.ArrayList;
import java.util.List;

/**
 * 被配置规则过滤的域名不请求
 */
public class BlockedHostFilter implements ResultFilter {

    private static final String TAG = "[" + BlockedHostFilter.class.getSimpleName() + "]";

    @Override
    public void onResultsReceived(List<String> hosts) throws Exception {

    }

    @Override
    public List<String> handle(Chain<List<String>, List<String>> chain) throws Exception {
        List<String> hosts = chain.getInput();
        List<String> afterFilterHosts = new ArrayList<>();
        int size = hosts.size();
        DnsOptions options = HttpDnsManager.getInstance().getOptions();
        for (int i = 0; i < size; ++i) {
            String host = hosts.get(i);
            // A matching host is skipped, and if every host matches, an empty list is forwarded.
            if (options.isDomainFilteredByRegex(host)) {
                continue;
            }
            afterFilterHosts.add(host);
        }
        if (HttpDnsIpc.logger.isDebugEnabled()) {
            HttpDnsIpc.logger.info(TAG + "after filter : " + afterFilterHosts);
        }
        // Forwarding through proceed, instead of returning, passes the reduced list on to the next
        // handler.
        return chain.proceed(afterFilterHosts);
    }
}
