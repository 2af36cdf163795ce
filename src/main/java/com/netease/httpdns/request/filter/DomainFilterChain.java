/*
 * Process-wide pipeline that narrows a list of domains to those that may be resolved now. It runs
 * the precondition, invalid-host, blocked-host and request-pool filters in that order. After a
 * request, dispatchResults hands the processed hosts back to every filter so that stateful filters
 * can release them.
 */
package com.netease.httpdns.request.filter;

import com.netease.httpdns.request.filter.pipeline.Handler2;
import com.netease.httpdns.request.filter.pipeline.Pipeline;

import net.calnovan.CollectionUtils;

import java.util.List;

/**
 * description : 域名过滤器
 */
public class DomainFilterChain extends Pipeline<List<String>, List<String>> {

    /**
     * The request pool has to come last, because it returns its list instead of calling proceed,
     * and proceeding past the final handler throws.
     */
    private DomainFilterChain() {
        // 添加过滤器
        addHandler(new PreconditionFilter());
        addHandler(new InvalidHostFilter());
        addHandler(new BlockedHostFilter());
        addHandler(new RequestPoolFilter());
    }

    public static DomainFilterChain getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (DomainFilterChain.class) {
                if (instance == null) {
                    instance = new DomainFilterChain();
                }
            }
        }
        return instance;
    }

    private volatile static DomainFilterChain instance;

    /**
     * A null or empty list is ignored. The cast relies on every handler added in the constructor
     * being a ResultFilter.
     */
    public void dispatchResults(List<String> hosts) throws Exception {
        if (CollectionUtils.isEmpty(hosts)) {
            return;
        }
        List<Handler2<List<String>, List<String>>> handlers = getHandlers();
        for (Handler2<List<String>, List<String>> handler : handlers) {
            ((ResultFilter) handler).onResultsReceived(hosts);
        }
    }
}
