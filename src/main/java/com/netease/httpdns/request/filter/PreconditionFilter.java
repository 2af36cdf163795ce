/*
 * First stage of the domain filter chain. It ends the whole chain with an empty list unless the
 * SDK is initialised, the request manager currently allows domain requests, and the network does
 * not need the sync path. Only when all three checks pass is the input forwarded unchanged.
 */
package com.netease.httpdns.request.filter;

import com.netease.httpdns.request.filter.pipeline.Handler2.Chain;

import app.httpdns.HttpDnsManager;
import net.calnovan.HttpDnsIpc;
import net.calnovan.NetworkUtil;

import java.util.Collections;
import java.util.List;

/**
 * 前置条件过滤器
 * 1. 是否调用了SDK的init方法
 * 2. 是否允许当前的域名进行请求
 * 3. 当前网络是否可以继续
 */
public class PreconditionFilter implements ResultFilter {

    @Override
    public void onResultsReceived(List<String> hosts) throws Exception {

    }

    @Override
    public List<String> handle(Chain<List<String>, List<String>> chain) throws Exception {

        // Returning an empty list instead of proceeding skips every later filter, and
        // requestDomainResolve then sends no request.
        if (!HttpDnsManager.getInstance().isInitialized()) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info("[HttpDnsService]handlerMultiHttpDNS, sdk未初始化。");
            }
            return Collections.emptyList();
        }

        // This call goes to the request package's own HttpDnsManager, not the one imported from
        // app.httpdns.
        if (!com.netease.httpdns.request.HttpDnsManager.getInstance().canRequestDomain()) {
            return Collections.emptyList();
        }

        // When needsSync is true, the debug log calls this a weak network and nothing is
        // requested.
        boolean sync = NetworkUtil.needsSync();
        if (sync) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info("[PreconditionsFilter]handler, 当前处于弱网。");
            }
            return Collections.emptyList();
        }

        return chain.proceed(chain.getInput());
    }
}
