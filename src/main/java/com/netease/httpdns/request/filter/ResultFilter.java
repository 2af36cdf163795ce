/*
 * A pipeline handler that is also told, after a request, which hosts it processed, so it can
 * release any state it keeps for them.
 */
package com.netease.httpdns.request.filter;

import com.netease.httpdns.request.filter.pipeline.Handler2;

import java.util.List;

/**
 * 处理结果的分发
 */
public interface ResultFilter extends Handler2<List<String>, List<String>> {

    void onResultsReceived(List<String> hosts) throws Exception;
}
