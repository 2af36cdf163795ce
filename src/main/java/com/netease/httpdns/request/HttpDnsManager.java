/*
 * Coordinates HTTP DNS work within a process as a lazily created singleton. A probe of the IP
 * stack records the real network environment and chooses the IP type in use, then runs server
 * discovery through a resolver picked by that type, stores and broadcasts the found server and
 * starts domain pre-resolution. Domain lookups build a request task, resolve it with a resolver
 * picked the same way, parse the reply, cache or save the addresses and notify listeners. Each
 * probe gets a new session id and results from older probes are dropped; only the UI process
 * probes, while other processes forward domain requests as notifications.
 */
package com.netease.httpdns.request;

import android.text.TextUtils;

import com.netease.httpdns.module.DomainInfo;
import com.netease.httpdns.module.HttpResponse2;
import com.netease.httpdns.module.IPCDomainRequest;
import com.netease.httpdns.module.NetworkEnvironment;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.resolver.BaseResolver;
import com.netease.httpdns.request.resolver.DefaultResolver;
import com.netease.httpdns.request.resolver.FallbackServerResolver;
import com.netease.httpdns.request.resolver.PrimaryServerResolver;
import com.netease.httpdns.request.resolver.Resolver;
import com.netease.httpdns.request.resolver.SecondaryServerResolver;

import app.log.TaggedLogger;
import dns.cache.DnsCallback;
import dns.cache.DomainCache;
import lib.sdk.httpdns.cache.PendingDomainCache;
import dns.listener.RequestResultListener;
import app.httpdns.localdns.cache.DnsLocalCache;
import dns.notify.ResultNotifyService;
import dns.cache.dao.DnsServerManager;
import lib.sdk.httpdns.state.FreezeManager;
import dns.config.TaskExecutor;
import net.calnovan.CollectionUtils;
import lib.sdk.httpdns.util.DnsLog;
import net.calnovan.NetworkUtil;
import net.calnovan.ProcessUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * DNS 请求入口类
 */
public class HttpDnsManager {
    private static final String TAG = "[" + HttpDnsManager.class.getSimpleName() + "]";
    /**
     * Receives each accepted probe result; when null, that notification is skipped.
     */
    private DnsCallback listener;
    /**
     * 当前网络环境
     */
    private NetworkEnvironment networkEnvironment = NetworkEnvironment.NETWORK_UNKNOWN;
    /**
     * 当前使用的 ip 类型
     */
    private NetworkEnvironment currentIpType = NetworkEnvironment.NETWORK_UNKNOWN;
    /**
     * 是否允许使用 http 请求
     */
    private boolean useHttp = true;
    /**
     * Set only by enableServerRequest and cleared at the start of every serverRequest;
     * canRequestDomain returns it whenever the IP type in use is not DOMAIN.
     */
    private boolean serverRequestActive = false;
    /**
     * Replaced by every probe; a probe callback acts only while this still equals the id captured
     * when that probe started, and the value is also handed to discovery tasks.
     */
    private String sessionId = "";
    /**
     * A new random id for each discovery attempt that got a resolver, readable through
     * getServerRequestId.
     */
    private String serverRequestId = "";

    public void setNetworkEnvironment(NetworkEnvironment networkEnvironment) {
        this.networkEnvironment = networkEnvironment;
    }

    public void setCurrentIpType(NetworkEnvironment currentIpType) {
        this.currentIpType = currentIpType;
    }

    public void setUseHttp(boolean useHttp) {
        this.useHttp = useHttp;
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile HttpDnsManager instance = null;

    public static HttpDnsManager getInstance() {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                }
            }
        }
        return instance;
    }

    private HttpDnsManager() {
    }

    /**
     * Maps IPV4 to SecondaryServerResolver, IPV6 to FallbackServerResolver, IP_DUAL_STACK to
     * PrimaryServerResolver and DOMAIN to DefaultResolver; NETWORK_UNKNOWN and FAILED give null,
     * which both callers treat as unable to send.
     */
    private Resolver createRequestHandler(NetworkEnvironment ipType) {
        BaseResolver requestHandler = null;
        switch (ipType) {
            case IPV4:
                requestHandler = new SecondaryServerResolver();
                break;
            case IPV6:
                requestHandler = new FallbackServerResolver();
                break;
            case IP_DUAL_STACK:
                requestHandler = new PrimaryServerResolver();
                break;
            case DOMAIN:
                requestHandler = new DefaultResolver();
                break;
            default:
                break;
        }
        return requestHandler;
    }

    public String getServerRequestId() {
        return serverRequestId;
    }

    /**
     * 请求 /s 接口获取 DNS Server 并保存结果。
     */
    private void serverRequest(RequestResultListener listener, String sessionId) {
        serverRequestActive = false;
        // No discovery while the environment is FAILED or NETWORK_UNKNOWN, as it is before the
        // first probe result arrives.
        if (!isNetworkAvailable()) {
            TaggedLogger logger = DnsLog.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.info(TAG + "[serverRequest] 当前网络环境不能请求 server: " + networkEnvironment);
            }
            return;
        }
        // The IP type is read once so the same value chooses the resolver, fills the task and is
        // recorded after success, even if the field changes during discovery.
        NetworkEnvironment ipType = currentIpType;
        Resolver requestHandler = createRequestHandler(ipType);
        if (requestHandler == null) {
            TaggedLogger logger = DnsLog.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.info(TAG + "[serverRequest] getRequestHandler is null.");
            }
            return;
        }

        serverRequestId = UUID.randomUUID().toString();
        ServerRequestTask task = new ServerRequestTask();
        // The task gets the probed environment as its IP type and the chosen type as its fallback
        // type.
        task.setIpType(networkEnvironment);
        task.setFallbackType(ipType);
        task.setConfig(listener);
        task.setDiscoveryHost(sessionId);
        DNSServer server = requestHandler.discoverServer(task);
        // A null server means discovery failed; nothing is stored or broadcast then.
        if (server == null) {
            TaggedLogger logger = DnsLog.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.info(TAG + "[serverRequest] /s 请求失败.");
            }
            serverRequestActive = false;
            return;
        }
        // The server is persisted and broadcast before the IP type is recorded and pre-resolution
        // starts, so these steps run only after a successful discovery.
        DnsServerManager.getInstance().createOrUpdate(server);
        ResultNotifyService.getInstance().notifyServerResult(server);
        FreezeManager.getInstance().recordIpType(ipType);

        app.httpdns.HttpDnsManager.getInstance().preResolveDomains();
    }

    private boolean isNetworkAvailable() {
        return networkEnvironment != NetworkEnvironment.FAILED && networkEnvironment != NetworkEnvironment.NETWORK_UNKNOWN;
    }

    /**
     * Drops the DOMAIN choice: the IP type in use becomes the probed environment, so IPV6 leads to
     * FallbackServerResolver; freeze state is cleared and discovery reruns under the current
     * session id.
     */
    private void switchToIpRequestMode() {
        TaggedLogger logger = DnsLog.LOGGER;
        if (logger.isDebugEnabled()) {
            logger.info(TAG + "changeToIpRequestMode, 切换到 ip 请求模式.");
        }
        currentIpType = networkEnvironment;
        FreezeManager.getInstance().clearState();
        serverRequest(app.httpdns.HttpDnsManager.getInstance().getResolveListener(), sessionId);
    }

    /**
     * With isMain the given finalType becomes the IP type in use whatever the probe finds;
     * otherwise the probed environment is used directly.
     */
    private void probeNetworkEnvironment(final boolean isMain, final NetworkEnvironment finalType) {
        // A fresh id makes the callbacks of any earlier, still running probe stale.
        sessionId = UUID.randomUUID().toString();
        final String currentSessionId = sessionId;
        TaggedLogger logger = DnsLog.LOGGER;
        if (logger.isDebugEnabled()) {
            logger.info(TAG + "发起网络环境探测.");
        }
        IpVersionProbe ipProbe = new IpVersionProbe(new IpVersionProbe.Callback2() {
            @Override
            public void onResult(NetworkEnvironment env) {
                // Compares against the latest id so that only the newest probe updates state and
                // starts discovery.
                if (!TextUtils.equals(currentSessionId, sessionId)) {
                    TaggedLogger logger = DnsLog.LOGGER;
                    if (logger.isDebugEnabled()) {
                        logger.info(TAG + "currentSessionId 发生变化，忽略当前网络探测结果.");
                    }
                    return;
                }
                TaggedLogger logger = DnsLog.LOGGER;
                if (logger.isDebugEnabled()) {
                    logger.info(TAG + "网络环境探测結束，真实网络环境：" + env.getDesc());
                }
                networkEnvironment = env;
                if (listener != null) {
                    listener.onResult(env);
                }
                if (isMain) {
                    // From initNetworkEnvironment this is DOMAIN: a probe reporting IPV4 sets
                    // networkEnvironment to IPV4 yet keeps requests on DefaultResolver.
                    currentIpType = finalType;
                } else {
                    currentIpType = env;
                }
                if (logger.isDebugEnabled()) {
                    logger.info(TAG + "网络环境探测結束，实际使用：" + currentIpType.getDesc());
                }
                serverRequest(app.httpdns.HttpDnsManager.getInstance().getResolveListener(), sessionId);
            }
        });
        ipProbe.detect();
    }

    /**
     * 初始化网络环境。
     */
    public void initNetworkEnvironment() {
        // Only the UI process clears the stored servers and probes, starting in DOMAIN mode; any
        // other process just clears its pending domains.
        if (ProcessUtils.isUIProcess()) {
            DnsServerManager.getInstance().clearTable();
            //默认先用域名来解析
            probeNetworkEnvironment(true, NetworkEnvironment.DOMAIN);
        } else {
            PendingDomainCache.getInstance().clearPending();
        }
    }

    public NetworkEnvironment getNetworkEnvironment() {
        return networkEnvironment;
    }

    public void resetToIpRequest() {
        switchToIpRequestMode();
    }

    public void onHttpHijacking(boolean isHijacking) {
        // True turns off plain HTTP for later domain tasks until onNetworkChanged turns it back
        // on; false moves to IP request mode and reruns discovery.
        if (isHijacking) {
            TaggedLogger logger = DnsLog.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.info(TAG + "onHttpHijacking, 升级到 https.");
            }
            setUseHttp(false);
        } else {
            //未被劫持则切换到 ip 请求模式
            switchToIpRequestMode();
        }
    }

    /**
     * 请求域名解析结果。
     */
    public HttpResponse2 getDomainResult(DomainRequestTask domainTask) {
        // Null is returned for a null task, for an IP type without a resolver and when the
        // resolver throws; the caller treats null as a failed request.
        if (domainTask == null) {
            TaggedLogger logger = DnsLog.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.info(TAG + "getDomainResult, domainRequestTask is null !");
            }
            return null;
        }
        // The resolver follows the IP type in use at call time, so a probe that finishes meanwhile
        // affects the next call, not this one.
        Resolver requestHandler = createRequestHandler(currentIpType);
        if (requestHandler == null) {
            TaggedLogger logger = DnsLog.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.info(TAG + "getDomainResult, requestHandler is null !");
            }
            return null;
        }
        try {
            return requestHandler.resolve(domainTask);
        } catch (Exception e) {
            TaggedLogger logger = DnsLog.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.error(TAG + "getDomainResult error: " + e.getMessage());
            }
        }
        return null;
    }

    public void onNetworkChanged() {
        // HTTP is allowed again right away, while the new probe runs on the task executor and only
        // in the UI process.
        setUseHttp(true);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ProcessUtils.isUIProcess()) {
                    probeNetworkEnvironment(true, NetworkEnvironment.DOMAIN);
                }
            }
        });
    }

    public void enableServerRequest() {
        serverRequestActive = true;
    }

    /**
     * 通过域名接口请求并缓存数据。
     */
    public List<DomainInfo> getDomainInfoList(List<String> domains) {
        // An empty domain list returns an empty list without any request.
        if (CollectionUtils.isEmpty(domains)) {
            return Collections.emptyList();
        }
        //非 ui 进程只发出请求通知
        if (!ProcessUtils.isUIProcess()) {
            IPCDomainRequest domainRequest = new IPCDomainRequest(domains);
            ResultNotifyService.getInstance().notifyDomainRequest(domainRequest);
            return Collections.emptyList();
        }
        // While frozen, no request is sent and the result is empty.
        if (FreezeManager.getInstance().isFrozen()) {
            TaggedLogger logger = DnsLog.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.info("[handlerMultiHttpDNS] 当前处于冻结状态。");
            }
            return Collections.emptyList();
        }
        DomainRequestTask domainTask = new DomainRequestTask();
        domainTask.setDomains(domains);
        // Plain HTTP is used only when both this manager and the global options allow it.
        domainTask.setHttp(useHttp && app.httpdns.HttpDnsManager.getInstance().getOptions().isUseHttp());
        // The network type is read before the request and passed to the parser along with the
        // reply.
        String networkType = NetworkUtil.getNetworkType();

        HttpResponse2 httpResponse = getInstance().getDomainResult(domainTask);
        // A null response, an empty body or any status other than 200 counts as failure and yields
        // an empty list.
        if (httpResponse == null || !httpResponse.isSuccess()) {
            TaggedLogger logger = DnsLog.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.info(TAG + "getDomainInfoList, httpResponse is not success !");
            }
            return Collections.emptyList();
        }

        String response = httpResponse.getContent();
        TaggedLogger logger = DnsLog.LOGGER;
        if (logger.isDebugEnabled()) {
            logger.info(TAG + "handlerMultiHttpDNS /d response: " + response);
        }

        List<DomainInfo> domainInfos
                = DomainInfo.parseDomainInfoList(response, networkType);
        // Collects each host with its available addresses for the result listener.
        Map<String, List<String>> result = new HashMap<>(8);
        if (domainInfos == null || domainInfos.isEmpty()) {
            return Collections.emptyList();
        }
        for (DomainInfo domainInfo : domainInfos) {
            //跳过为 null 的数据
            if (domainInfo == null) {
                continue;
            }
            // Score entries are marked pending, and an instance built from them is added to both
            // caches on the task executor; other entries have their addresses saved for the
            // current network environment.
            if (domainInfo.isScore()) {
                domainInfo.setPending(true);
                final DomainInfo copy = new DomainInfo(domainInfo);
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        DomainCache.getInstance().addDomainInfo(copy);
                        DnsLocalCache.getInstance().addDomainInfo(copy);
                    }
                });
            } else {
                domainInfo.saveIps(HttpDnsManager.getInstance().getNetworkEnvironment());
            }
            ResultNotifyService.getInstance().notifyDomainResult(domainInfo);
            // If the reply lists a host twice, the later entry replaces the earlier one in the
            // map, while both stay in the returned list.
            result.put(domainInfo.getHost(), domainInfo.getAvailableIps());
        }
        // The listener receives the responding domain, the requested domains as one string, the
        // status code, the raw body and the host map.
        final RequestResultListener resultListener = app.httpdns.HttpDnsManager.getInstance().getResolveListener();
        if (resultListener != null) {
            resultListener.onResult(httpResponse.getDomain(), domains.toString(), httpResponse.getStatusCode(),
                    response, result);
        }
        // The parsed list is returned as is, including any null entries skipped above.
        return domainInfos;
    }

    public boolean canRequestDomain() {
        // With a probed IPV4 environment and IP type DOMAIN the answer is true at once; with IP
        // type IPV4 it depends on whether enableServerRequest was called after the last
        // serverRequest began.
        if (networkEnvironment == NetworkEnvironment.FAILED
                || networkEnvironment == NetworkEnvironment.NETWORK_UNKNOWN) { // 网络不可用
            TaggedLogger logger = DnsLog.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.info(TAG + "ifCanRequestDomain, 当前 currentIpStackType 不允许请求: " + currentIpType);
            }
            return false;
        }
        if (currentIpType == NetworkEnvironment.DOMAIN) {
            TaggedLogger logger = DnsLog.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.info(TAG + "ifCanRequestDomain, 当前 use ip type 为 domain，可以发起请求.");
            }
            return true;
        }
        TaggedLogger logger = DnsLog.LOGGER;
        if (logger.isDebugEnabled()) {
            logger.info(TAG + "ifCanRequestDomain, 当前 /s 状态: " + serverRequestActive);
        }
        return serverRequestActive;
    }
}
