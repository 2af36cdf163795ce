/*
 * Last stage of the domain filter chain; it throttles repeat lookups by remembering when each host
 * was last let through. A host passes at most once per 12 seconds. Its record is removed when
 * dispatchResults reports the request as done, so a host can be requested again as soon as its
 * previous request has finished.
 */
package com.netease.httpdns.request.filter;

import com.netease.httpdns.request.filter.pipeline.Handler2.Chain;

import net.calnovan.CollectionUtils;
import net.calnovan.HttpDnsIpc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拦截短时间内重复请求的域名：同一域名12秒内只放行一次，请求结束后移除记录
 */
public class RequestPoolFilter implements ResultFilter {

    /**
     * Maps each host to the time in milliseconds when it was last passed. Both methods lock on
     * this map.
     */
    private final Map<String, Long> requestTimes = new HashMap<>();

    @Override
    public void onResultsReceived(List<String> hosts) throws Exception {
        if (CollectionUtils.isEmpty(hosts)) {
            return;
        }

        // Removing the entry clears the 12-second window, so the host passes on its next handle
        // call.
        synchronized (requestTimes) {
            for (String host : hosts) {
                requestTimes.remove(host);
            }
        }
    }

    @Override
    public List<String> handle(Chain<List<String>, List<String>> chain) throws Exception {
        List<String> hosts = chain.getInput();
        List<String> afterFilterHosts = new ArrayList<>();
        synchronized (requestTimes) {
            for (String host : hosts) {
                long currentTimeMillis = System.currentTimeMillis();
                if (requestTimes.containsKey(host)) {
                    long l = currentTimeMillis - requestTimes.get(host);
                    // Example: a host passed at 1000 ms and seen again at 5000 ms gives 4000 <
                    // 12000, so it is dropped. At 14000 ms the gap is 13000, so it passes and its
                    // time is refreshed. A host listed twice in one input passes only the first
                    // time.
                    if (l < 12 * 1000) {
                        continue;
                    }
                    requestTimes.put(host, currentTimeMillis);
                    afterFilterHosts.add(host);
                } else {
                    requestTimes.put(host, currentTimeMillis);
                    afterFilterHosts.add(host);
                }
            }
        }

        if (HttpDnsIpc.logger.isDebugEnabled()) {
            HttpDnsIpc.logger.info("[RequestPoolFilter]after filter : " + afterFilterHosts);
        }
        // Returned directly instead of through proceed, because this is the last handler and
        // proceeding past it throws.
        return afterFilterHosts;
    }
}
