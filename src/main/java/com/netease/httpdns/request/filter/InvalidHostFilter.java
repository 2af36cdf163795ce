/*
 * Second stage of the domain filter chain. It removes entries that are IP literals or that fail
 * the host validator's domain check, then forwards the remaining entries in order. Result
 * callbacks are ignored.
 */
package com.netease.httpdns.request.filter;

import com.netease.httpdns.request.filter.pipeline.Handler2.Chain;

import sdk.kit.httpdns.util.HostValidator;
import net.calnovan.HttpDnsIpc;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤无效域名以及IP地址
 */
public class InvalidHostFilter implements ResultFilter {

    private static final String TAG = "[" + InvalidHostFilter.class.getSimpleName() + "]";

    @Override
    public void onResultsReceived(List<String> hosts) throws Exception {

    }

    @Override
    public List<String> handle(Chain<List<String>, List<String>> chain) throws Exception {
        List<String> hosts = chain.getInput();
        List<String> afterFilterHosts = new ArrayList<>();
        int size = hosts.size();
        for (int i = 0; i < size; ++i) {
            String host = hosts.get(i);
            // 无效域名，以及ip，都应该过滤
            if (HostValidator.isIpAddress(host)) {
                continue;
            }
            if (HostValidator.isInvalidDomain(host)) {
                continue;
            }

            afterFilterHosts.add(host);
        }

        if (HttpDnsIpc.logger.isDebugEnabled()) {
            HttpDnsIpc.logger.info(TAG + "after filter : " + afterFilterHosts);
        }
        // The filtered list replaces the input for every later stage.
        return chain.proceed(afterFilterHosts);
    }
}
