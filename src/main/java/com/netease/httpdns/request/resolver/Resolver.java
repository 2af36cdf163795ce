package com.netease.httpdns.request.resolver;

import com.netease.httpdns.module.HttpResponse2;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.DomainRequestTask;
import com.netease.httpdns.request.ServerRequestTask;

/**
 * 域名执行器
 */
public interface Resolver {

    /**
     * 域名请求
     *
     * @param domainRequestTask 请求对象
     */
    HttpResponse2 resolve(DomainRequestTask domainRequestTask) throws Exception;

    /**
     * 服务器发现
     *
     * @param serverRequestTask 请求对象
     * @return 返回服务器发现的结果值
     */
    DNSServer discoverServer(ServerRequestTask serverRequestTask);
}
