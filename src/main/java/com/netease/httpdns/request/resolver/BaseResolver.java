/*
 * Shared request logic for the resolvers: domain resolution and server discovery over HTTP, with
 * signed headers and a check of each response's source header and RSA signature.
 * requestDomainResolve runs the domain filter chain, builds the URL from the subclass's server
 * address, sends the request and sorts the outcome into error, failure, hijack or success.
 * requestServerDiscovery asks the subclass for a discovery host and, on failure, retries against a
 * different host. Subclasses supply the server address, the Host header and the discovery host,
 * and react to network errors and detected hijacking through hooks.
 */
package com.netease.httpdns.request.resolver;

import android.text.TextUtils;

import com.netease.httpdns.module.HttpResponse2;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.DomainRequestTask;
import com.netease.httpdns.request.ServerRequestTask;
import com.netease.httpdns.request.filter.DomainFilterChain;

import app.httpdns.HttpDnsManager;
import dns.config.DnsOptions;
import sdk.kit.httpdns.http.HttpRequester;
import dns.listener.RequestResultListener;
import sdk.kit.httpdns.stats.RequestFailureTracker;
import net.calnovan.CollectionUtils;
import net.calnovan.HttpDnsIpc;
import net.calnovan.Md5Util;
import net.calnovan.NetworkUtil;
import net.calnovan.RsaVerifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础执行器
 * 负责域名解析请求和服务器发现请求
 */
public abstract class BaseResolver implements Resolver {

    private static final String TAG = "a";

    /**
     * 创建服务端的访问的http请求头
     */
    private Map<String, String> buildHeaders() {
        // The OS type and session id headers are added on top of the common ones, and only domain
        // resolution requests use them; discovery sends the common headers alone.
        Map<String, String> headers = buildCommonHeaders();
        headers.put("X-OS-TYPE", "android");
        headers.put("X-SESSION-ID", com.netease.httpdns.request.HttpDnsManager.getInstance().getServerRequestId());
        return headers;
    }

    /**
     * 创建拼接的地址
     *
     * @param domainRequestTask 请求的相关信息
     */
    private String buildUrl(DomainRequestTask domainRequestTask) {
        // A null from any step means there is no URL, and requestDomainResolve then returns null.
        if (domainRequestTask == null) {
            return null;
        }
        String domains = joinDomains(domainRequestTask.getDomains());
        if (TextUtils.isEmpty(domains)) {
            return null;
        }
        String httpMode;
        boolean httpMode1 = domainRequestTask.isHttp();
        if (httpMode1) {
            httpMode = "http://";
        } else {
            httpMode = "https://";
        }
        String serverUrl = getServerAddress(httpMode1);
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        String requestUrl = httpMode + serverUrl + "/httpdns/v2/d?domain=" + domains;
        return requestUrl;
    }

    /**
     * 获取基础的请求头，其中Accept-Encoding: gzip
     */
    private Map<String, String> buildCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("X-SDK-VERSION", "2.0.2");
        headers.put("Host", getHostName());
        headers.put("Content-Type", "application/json");
        DnsOptions options = HttpDnsManager.getInstance().getOptions();
        // 新增nonce参数
        long nonce = System.currentTimeMillis();
        // 新增appkey
        String appKey = options.getProductKey();
        headers.put("netease-app", appKey);
        headers.put("netease-sign", signRequest(appKey, nonce));
        headers.put("timestamp", String.valueOf(nonce));
        return headers;
    }

    /**
     * 将域名列表，进行拼接，用英文逗号分隔
     *
     * @param domains 需要请求的域名列表
     */
    private String joinDomains(List<String> domains) {
        if (domains == null || domains.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < domains.size(); ++i) {
            String format = stripScheme(domains.get(i));
            builder.append(format);
            builder.append(",");
        }
        String processDomains = builder.toString();
        if (TextUtils.isEmpty(processDomains)) {
            return null;
        }
        processDomains = processDomains.substring(0, processDomains.length() - 1);
        return processDomains;
    }

    /**
     * 去掉域名中带上的 ‘http://’ 和 ‘https://’
     */
    private String stripScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.contains("http://")) {
            url = url.replace("http://", "");
        }
        if (url.contains("https://")) {
            url = url.replace("https://", "");
        }
        return url;
    }

    /**
     * 根据nonce和appKey，以及固定的前缀httpdns，进行签名
     *
     * @param appKey 用户申请的appKey
     * @param nonce  时间戳
     */
    public String signRequest(String appKey, long nonce) {
        // Example: appKey "k" with nonce 1000 signs the string "httpdns-k-1000".
        return Md5Util.md5("httpdns-" + appKey + "-" + nonce);
    }

    /**
     * 是否存在Http劫持
     * 1. 检查响应头: httpdns-source 存在，且等于netease
     * 2. 检查响应头: httpdns-sign 存在，对content和nonce进行验签
     *
     * @param response 当前请求线路的相关响应
     * @return true - 劫持
     * false -未劫持
     */
    protected boolean isHijacked(HttpResponse2 response) {
        // A missing response, missing headers or an empty body is not treated as hijacking, so
        // only responses with content are checked.
        if (response == null) {
            return false;
        }
        Map<String, List<String>> headers = response.getHeaders();
        if (headers == null || headers.isEmpty()) {
            return false;
        }
        String content = response.getContent();
        // 如果域名的content是空，则不能判断为劫持
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // 是否包括httpdns-source
        if (!headers.containsKey("httpdns-source")) {
            // From here on, every missing or empty source, nonce or sign value counts as hijacked.
            return true;
        }
        List<String> httpDnsSources = headers.get("httpdns-source");
        if (httpDnsSources == null || httpDnsSources.isEmpty()) {
            return true;
        }
        // 是否等于netease
        String httpDnsServerPower = httpDnsSources.get(httpDnsSources.size() - 1);
        if (!TextUtils.equals(httpDnsServerPower, "netease")) {
            return true;
        }
        if (!headers.containsKey("httpdns-nonce")) {
            return true;
        }
        List<String> httpDnsNonces = headers.get("httpdns-nonce");
        if (httpDnsNonces == null || httpDnsNonces.isEmpty()) {
            return true;
        }
        String nonce = httpDnsNonces.get(httpDnsNonces.size() - 1);
        if (TextUtils.isEmpty(nonce)) {
            return true;
        }
        if (!headers.containsKey("httpdns-sign")) {
            return true;
        }
        List<String> httpDnsSigns = headers.get("httpdns-sign");
        if (httpDnsSigns == null || httpDnsSigns.isEmpty()) {
            return true;
        }
        String sign = httpDnsSigns.get(httpDnsSigns.size() - 1);
        if (TextUtils.isEmpty(sign)) {
            return true;
        }
        boolean isVerified = false;
        try {
            String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIyYR92tGgfA18aQMOWtbkHNE/Y3w/wM" +
                    "sibUFYrz6Wzoh7O/vO1XOdFF40Im1Wm6emfrBksK4WCMLXUqJ21P4CcCAwEAAQ==";
            // The signature is checked over the body followed directly by the nonce text, using a
            // fixed Base64 public key.
            isVerified = RsaVerifier.verifySignature(publicKey, content + nonce, sign);
        } catch (Exception e) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info("[isHttpHijacking] error: " + e.getMessage());
            }
            // 验签异常时判定为劫持
            return true;
        }
        if (!isVerified) {
            return true;
        }
        return false;
    }

    protected HttpResponse2 requestDomainResolve(DomainRequestTask domainRequestTask) throws Exception {
        if (domainRequestTask == null) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info(TAG + "requestDomainResolve, domainRequestTask is null !");
            }
            return null;
        }

        // 开始对预解析域名进行过滤
        DomainFilterChain filterChain = DomainFilterChain.getInstance();
        // Filtering runs first, so an empty result returns null without any network call. Passing
        // the filters also records the hosts in the request pool.
        List<String> hosts = filterChain.execute(domainRequestTask.getDomains());
        if (CollectionUtils.isEmpty(hosts)) {
            return null;
        }

        String url = buildUrl(domainRequestTask);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        RequestResultListener listener = HttpDnsManager.getInstance().getResolveListener();
        // Resolution requests report through the global resolve listener, not a per-task one.
        HttpResponse2 result = HttpRequester.request(getHostName(), url, buildHeaders(), listener);

        // 资源已经消费完毕，需要将之前已经处理过的域名全部移除出队列
        filterChain.dispatchResults(hosts);

        if (result.isNetworkError()) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info("[requestDomainResolve] " + "isDnsError.");
            }
            onDnsError();
            return null;
        }

        // A failure that is not a network error is only recorded by time in the failure tracker;
        // no hook runs.
        if (!result.isSuccess()) {
            long now = System.currentTimeMillis();
            RequestFailureTracker.getInstance().recordFailure(now);
            return null;
        }

        boolean isHijacked = isHijacked(result);
        if (isHijacked) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info("[requestDomainResolve] " + "isHttpHijacking.");
            }
            // The task's http flag tells the subclass hook whether the request went over plain
            // http; each subclass decides what to do with it.
            onHijackDetected(domainRequestTask.isHttp());
            return null;
        }

        return result;
    }

    /**
     * 网络错误
     */
    protected void onDnsError() {

    }

    /**
     * http劫持
     */
    protected abstract void onHijackDetected(boolean isHttpHijacked);

    /**
     * 请求服务器发现
     */
    protected DNSServer requestServerDiscovery(ServerRequestTask serverRequestTask) {
        if (serverRequestTask == null) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info(TAG + "requestServerDiscovery, serverRequestTask is null !");
            }
            return null;
        }

        // Example: counts 0, 1 and 2 each send a request; after the third failure the count is 3
        // and discovery returns null.
        if (serverRequestTask.getRetryCount() > 2) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info(TAG + "requestServerDiscovery, serverRequestTask is null !");
            }
            return null;
        }

        // Subclasses record the host they return in the task, so the next retry excludes it. An
        // empty host ends discovery.
        String serverDiscoveryHost = getDiscoveryHost(serverRequestTask);
        if (TextUtils.isEmpty(serverDiscoveryHost)) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info(TAG + "requestServerDiscovery, getServerDiscoveryHost is null !");
            }
            return null;
        }

        // Discovery always uses https on port 443, whatever the task's protocol.
        String url = "https://" + serverDiscoveryHost + ":443/httpdns/v2/s";

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Sends only the common headers and reports through the task's own listener.
        HttpResponse2 result = HttpRequester.request(getHostName(), url, buildCommonHeaders(), serverRequestTask.getConfig());

        // Network errors, non-success responses and responses that look hijacked all count as
        // failures, and each one leads to another attempt through recursion.
        if (result.isNetworkError() || !result.isSuccess() || isHijacked(result)) {
            serverRequestTask.incrementRetryCount();
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info(TAG + "requestServerDiscovery, 请求失败，尝试重新请求，" +
                        "index： " + serverRequestTask.getRetryCount());
            }
            return requestServerDiscovery(serverRequestTask);
        }

        if (HttpDnsIpc.logger.isDebugEnabled()) {
            HttpDnsIpc.logger.info(TAG + "requestServerDiscovery, 请求成功： " + result.getContent());
        }

        // The raw response body goes into the DNSServer, together with the current network type
        // and the task's IP types.
        return new DNSServer(NetworkUtil.getNetworkType(), result.getContent(), serverRequestTask.getIpType(),
                serverRequestTask.getFallbackType());
    }

    /**
     * @param http 请求的协议类型
     * @return 服务器拼接的地址和端口
     */
    protected abstract String getServerAddress(boolean http);

    /**
     * 请求头中的Host
     */
    protected abstract String getHostName();

    /**
     * 获取服务器发现的域名
     */
    protected abstract String getDiscoveryHost(ServerRequestTask serverRequestTask);
}
