/*
 * Acts as the single app-wide entry point for HTTP DNS lookups on top of a request-layer manager
 * of the same name, which does the network fetching. init stores the options and application
 * context, prepares the cache database, starts the result notify service with this object as its
 * IPC callback, and registers a network-change receiver. Lookups go from fetchDomainIpList or
 * resolveDomainsAsync into resolveDomains, which sorts each domain into a usable cached entry
 * (returned at once) or one that must be fetched on TaskExecutor, with fetched and cached results
 * reported together to a listener. checkNetworkChange tracks the network type, and on a real
 * switch it clears the caches tied to the old type and tells the request layer. The static
 * firstCheck and initialized flags are shared by every call.
 */
package app.httpdns;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.httpdns.module.DomainInfo;

import app.function.ValueConsumer;
import dns.cache.DomainCache;
import dns.cache.ServerCache;
import dns.config.DnsOptions;
import dns.config.TaskExecutor;
import dns.listener.DnsServerListener;
import dns.listener.DomainResultListener;
import dns.listener.RequestResultListener;
import app.httpdns.localdns.LocalDnsProvider;
import app.httpdns.localdns.cache.DnsLocalCache;
import dns.log.HttpDnsLog;
import dns.notify.ResultNotifyService;
import dns.cache2.DnsCacheOpenHelper;
import net.calnovan.CollectionUtils;
import net.calnovan.HttpDnsIpc;
import net.calnovan.NetworkChangeReceiver;
import net.calnovan.NetworkUtil;
import ipc.callback.IpcCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HttpDns管理类
 */
public class HttpDnsManager implements IpcCallback {

    /**
     * Log prefix built from the class name, giving "[HttpDnsManager]".
     */
    private final static String logTag = "[" + HttpDnsManager.class.getSimpleName() + "]";
    private static HttpDnsManager sHttpDnsManager;
    /**
     * Static and true until the first checkNetworkChange call; that call only records a baseline,
     * and the flag also gates clearDomainCache.
     */
    private static boolean firstCheck = true;

    /**
     * Stays null until init, setOptions or getOptions sets it; getOptions falls back to the
     * builder's defaults.
     */
    private DnsOptions mOptions;
    private Context appContext;
    private RequestResultListener resolveListener;
    /**
     * Replaced on each init call with a newly registered receiver.
     */
    private NetworkChangeReceiver initializer;
    //网络切换前网络类型
    private String previousNetworkType = "";
    /**
     * Last non-empty network type seen by checkNetworkChange; previousNetworkType holds the one
     * before the last switch and is read by preResolveDomains.
     */
    private String currentNetworkType = "";
    /**
     * Set only when every init step has run without an exception.
     */
    private static boolean initialized = false;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private HttpDnsManager() {

    }

    /**
     * onDisconnect, onUnbind and onError are IPC callbacks that do nothing; only onBind acts.
     */
    @Override
    public void onDisconnect() {
    }

    @Override
    public void onUnbind() {
    }

    @Override
    public void onError() {
    }

    /**
     * 初始化网络环境
     */
    @Override
    public void onBind() {
        // Runs the request layer's network-environment setup through TaskExecutor instead of
        // running it inside the bind callback.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                com.netease.httpdns.request.HttpDnsManager.getInstance().initNetworkEnvironment();
            }
        });
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * 解析域名：有效缓存直接返回，其余域名异步请求后通过listener回调
     * @param domainList 待解析域名列表
     * @param listener 异步请求完毕回调
     * @return 已缓存的有效结果
     */
    public Map<String, DomainInfo> resolveDomainsAsync(final List<String> domainList,
            final DomainResultListener listener) {
        // A null or empty list returns an immutable empty map, and the listener is never called.
        if(CollectionUtils.isEmpty(domainList)) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info(logTag + "getSingleIpByAsync domainList isEmpty.");
            }
            return Collections.emptyMap();
        }

        // Filled synchronously by resolveDomains before any task is queued, so the background copy
        // into dataMap already holds every cached hit.
        final Map<String, DomainInfo> resultMap = new HashMap<>();
        // A set, so a domain listed twice is requested only once.
        final Set<String> needRequestDomainSet = new HashSet<>();

        // Both consumers are called synchronously inside resolveDomains, once per domain.
        resolveDomains(domainList, new ValueConsumer<DomainInfo>(){//已经获得域名IP信息直接返回
            @Override
            public void accept(DomainInfo domainInfo) {
                if (domainInfo != null) {
                    resultMap.put(domainInfo.getHost(), domainInfo);
                }
            }
        }, new ValueConsumer<String>(){//等待联网请求解析域名IP信息
            @Override
            public void accept(String domain) {
                needRequestDomainSet.add(domain);
            }
        });

        // Read on the calling thread and captured by the background task.
        final DnsOptions dnsOptions = getOptions();

        // If every domain was a cache hit, empty, blacklisted or waiting, no task runs and the
        // listener is never called. For example, ["a.com"] with a valid cache entry returns
        // {a.com} and nothing else happens.
        if (!CollectionUtils.isEmpty(needRequestDomainSet)) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info(logTag + "needRequestDomainSet is :" + needRequestDomainSet.toString());
            }
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // With expiring-cache refresh on, hosts from getCacheAdventHosts ride along on
                    // this request, and their results also reach the listener's map.
                    if (dnsOptions != null && dnsOptions.isRefreshExpiringCache()) {
                        List<String> preResolveHosts =
                                DomainCache.getInstance().getCacheAdventHosts();
                        if (!CollectionUtils.isEmpty(preResolveHosts)) {
                            needRequestDomainSet.addAll(preResolveHosts);
                        }
                    }
                    //监听结果
                    List<DomainInfo> domainInfoList = com.netease.httpdns.request.HttpDnsManager
                            .getInstance().getDomainInfoList(new ArrayList<String>(needRequestDomainSet));
                    // Starts from the cached hits; a fetched entry for the same host replaces the
                    // cached one.
                    Map<String, DomainInfo> dataMap = new HashMap<>(resultMap);

                    if (!CollectionUtils.isEmpty(domainInfoList)) {
                        for (DomainInfo domainInfo : domainInfoList) {
                            if (domainInfo != null && !TextUtils.isEmpty(domainInfo.getHost())) {
                                // The same merge rule that resolveDomains applies to cached
                                // entries is applied here to fetched ones.
                                if (dnsOptions != null
                                        && dnsOptions.isDomainMatchingMergeRegex(domainInfo.getHost())) {
                                    domainInfo.mergeLocalDNSResult();
                                }
                                dataMap.put(domainInfo.getHost(), domainInfo);
                            }
                        }
                    }
                    // The fetch still happens when the listener is null; only the callback is
                    // skipped.
                    if (listener != null) {
                        listener.onDomainsResult(dataMap);
                    }
                }
            });
        }
        // Returns without waiting for the task, so it holds only the cached hits.
        return resultMap;
    }

    /**
     * 解析Domain底下所有IP数据
     * @param domainList  待解析列表
     * @param domainCallback  命中已经获取到Domain 最终ip的回调方法
     * @param hostCallback   命中需要请求Domain最新ip数据的回调方法
     */
    private void resolveDomains(@Nullable List<String> domainList,
                                @NonNull ValueConsumer<DomainInfo> domainCallback,
                                @NonNull ValueConsumer<String> hostCallback) {
        // Each non-empty, non-blacklisted domain goes to exactly one place: hostCallback when its
        // cache entry is missing, useless or expired; domainCallback when the entry is usable; and
        // neither when the entry is waiting.
        if (CollectionUtils.isEmpty(domainList)) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info(logTag + "getDomainDispatchEntity domainList isEmpty.");
            }
            return;
        }
        // Used below without a null check; getOptions fills in defaults when no options were set.
        final DnsOptions dnsOptions = getOptions();
        //检测包含Domain + 最终IP对应的数据的DomainCache
        for (String domain : domainList) {
            // Null or empty entries are skipped without calling either consumer.
            if (TextUtils.isEmpty(domain)) {
                if (HttpDnsIpc.logger.isDebugEnabled()) {
                    HttpDnsIpc.logger.info(logTag + "getSingleIpByAsync domain :" + domain + "isEmpty.");
                }
                continue;
            }
            // Blacklisted domains are neither returned nor requested.
            if (DomainCache.getInstance().isBlacklisted(domain)) {
                if (HttpDnsIpc.logger.isDebugEnabled()) {
                    HttpDnsIpc.logger.info(logTag + "getSingleIpByAsync domain :" + domain + "isDomainInBlackList.");
                }
                continue;
            }
            DomainInfo domainInfo = DomainCache.getInstance().getDomainInfo(domain);
            //缓存无效或者过期
            if (domainInfo == null || domainInfo.isUseless() || domainInfo.isCacheExpires()) {
                if (HttpDnsIpc.logger.isDebugEnabled()) {
                    HttpDnsIpc.logger.info(logTag + "DomainResolvePreprocessing domain :"
                                    + domain + " 加到待请求队列中.");
                }
                //需要请求域名结果的回调方法
                hostCallback.accept(domain);
            } else {
                // A waiting entry is not handed to either consumer, so this call neither returns
                // nor requests that domain.
                if (domainInfo.isWaiting()) {
                    if (HttpDnsIpc.logger.isDebugEnabled()) {
                        HttpDnsIpc.logger.info(logTag + "DomainResolvePreprocessing domain :"
                                + domain + " isWaiting.");
                    }
                } else {
                    // The merge is done before the entry is handed over, so callers see the merged
                    // result.
                    if (dnsOptions.isDomainMatchingMergeRegex(domain)) {
                        domainInfo.mergeLocalDNSResult();
                    }
                    //存在有效Domain + 最终IP对应的数据的DomainCache
                    domainCallback.accept(domainInfo);
                }
            }
        }
    }

    /**
     * 获取域名的可用IP列表
     * @param url  请求的URL
     * @param listener  异步请求完毕回调方法
     * @return 已缓存的可用IP列表
     */
    public List<String> getDomainServerIpList(String url, DnsServerListener listener) {
        // Public wrapper over fetchDomainIpList.
        return fetchDomainIpList(url, listener);
    }

    /**
     * Reverse lookup: the cached domains that resolved to the given IP.
     */
    public Set<String> getDomainIps(String ip) {
        return DomainCache.getInstance().getDomainsByIp(ip);
    }

    /**
     * 清理指定网络类型的域名缓存，首次网络检测前不清理
     * @param preNetworkType 网络切换前网络类型
     */
    private void clearDomainCache(String preNetworkType) {
        // In the code here this is reached only from checkNetworkChange after firstCheck has been
        // cleared, so the local cache is cleared on every real switch.
        if (!firstCheck)  {
            DnsLocalCache.getInstance().clear(preNetworkType);
        }
    }

    /**
     * 获取Server列表
     * @param url  待请求的URL
     * @param listener 请求结果回调
     * @return 已缓存的可用IP列表
     */
    private List<String> fetchDomainIpList(final String url, final DnsServerListener listener) {
        final String domain = stripScheme(url);
        // Returned unchanged when there is no usable cached entry for the domain.
        List<String> availableIps = new ArrayList<String>();

        List<String> domainList = new ArrayList<String>();
        domainList.add(domain);

        Map<String, DomainInfo> domainInfoMap = resolveDomainsAsync(domainList,
                new DomainResultListener() {
                    @Override
                    public void onDomainsResult(Map<String, DomainInfo> domainInfoMap) {
                        List<String> serverList = new ArrayList<String>();
                        // When the delivered map is empty, neither DnsServerListener method is
                        // called.
                        if (domainInfoMap != null && domainInfoMap.size() > 0) {
                            // The map may also hold pre-resolved hosts; only this domain's entry
                            // is used.
                            DomainInfo domainInfo = domainInfoMap.get(domain);
                            if (domainInfo != null) {
                                serverList = domainInfo.getAvailableIps();
                            }
                            if (listener != null) {
                                // With no IPs, only the error callback fires, with null.
                                // Otherwise the success callback gets the full list.
                                if (CollectionUtils.isEmpty(serverList)) {
                                    listener.onServerError(null);
                                } else {
                                    listener.onServersResult(serverList);
                                }
                            }
                        }
                    }
                });
        // Synchronous path: the IPs of a cached hit, if there is one.
        if (domainInfoMap != null && domainInfoMap.size() > 0) {
            DomainInfo domainInfo = domainInfoMap.get(domain);
            if (domainInfo != null) {
                availableIps = domainInfo.getAvailableIps();
                if (HttpDnsIpc.logger.isDebugEnabled()) {
                    HttpDnsIpc.logger.info("[getDomainServerIpList] 获取有效缓存, domain: " + url
                            + "ips: " + availableIps);
                }
            }
        }
        return availableIps;
    }

    /**
     * Lazy singleton with a double-checked lock on the class object.
     */
    public static HttpDnsManager getInstance() {
        if (sHttpDnsManager == null) {
            synchronized (HttpDnsManager.class) {
                if (sHttpDnsManager == null) {
                    sHttpDnsManager = new HttpDnsManager();
                }
            }
        }
        return sHttpDnsManager;
    }

    /**
     * The first call with no options set installs the builder's defaults, so later calls return
     * that same object.
     */
    public DnsOptions getOptions() {
        if (mOptions == null) {
            mOptions = DnsOptions.DnsOptionsBuilder.createDefault();
        }
        return mOptions;
    }

    public RequestResultListener getResolveListener() {
        return resolveListener;
    }

    /**
     * 初始化：初始化数据库、启动结果通知服务、注册网络变化监听
     * @param context 应用上下文
     * @param dnsOptions 各种配置
     */
    public void init(Context context, DnsOptions dnsOptions) {
        // With a null context nothing happens and initialized stays false. Any exception is
        // logged, and initialized stays false if it is thrown before the last step.
        try {
            if (context != null) {
                this.appContext = context.getApplicationContext();
                // A null dnsOptions keeps options set earlier through setOptions, and uses
                // defaults only if none were set.
                if (dnsOptions != null) {
                    mOptions = dnsOptions;
                } else if (mOptions == null) {
                    mOptions = DnsOptions.DnsOptionsBuilder.createDefault();
                }
                if (HttpDnsIpc.logger.isDebugEnabled()) {
                    HttpDnsIpc.logger.info(logTag + "options: " + mOptions.toString());
                }
                // The local DNS provider is set up only when no custom sort is given and scoring
                // is on.
                if (mOptions.getCustomSort() == null && mOptions.isOpenScore()) {
                    LocalDnsProvider.getInstance().init(context);
                }
                //初始化数据库
                new DnsCacheOpenHelper(appContext).initDatabase();
                // Registers this object as the IpcCallback, so a later onBind starts the request
                // layer's network setup.
                ResultNotifyService.getInstance().start(this);
                //注册网络变化的Receiver
                initializer = new NetworkChangeReceiver();
                initializer.register(context);
                // Set last, so a failure in any step above leaves it false.
                initialized = true;
            }
        } catch (Exception exception) {
            HttpDnsIpc.logger.errorWithCause(logTag + "init, error: ", exception);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    //异步请求网络切换前网络类型下缓存的域名
    public void preResolveDomains() {
        // The host list is read on the calling thread; previousNetworkType is empty until the
        // first real switch. The fetched result is not used here.
        final List<String> hosts = DomainCache.getInstance().getAvailableHosts(previousNetworkType);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                com.netease.httpdns.request.HttpDnsManager.getInstance().getDomainInfoList(hosts);
            }
        });
    }

    /**
     * A null argument is ignored and the current options are kept.
     */
    public void setOptions(DnsOptions dnsOptions) {
        if (dnsOptions != null) {
            mOptions = dnsOptions;
        }
    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setResolveListener(RequestResultListener resolveListener) {
        if (resolveListener != null) {
            this.resolveListener = resolveListener;
        }
    }

    /**
     * 检测网络是否切换
     */
    public void checkNetworkChange() {
        // Example: the first call sees "wifi" and only records it. A later "4g" sets previous to
        // wifi and current to 4g, clears the wifi local cache and every server entry, and notifies
        // the request layer. An empty type, as with no network, changes nothing, so returning to
        // wifi after losing the network is not counted as a switch.
        String networkType = NetworkUtil.getNetworkType();
        if (firstCheck) {
            firstCheck = false;
            currentNetworkType = networkType;
            return;
        }
        if (TextUtils.isEmpty(networkType) || networkType.equals(currentNetworkType)) {
            HttpDnsLog.info("networkType : " + networkType + "，当前无网或和上次网络相同");
        } else {
            HttpDnsLog.info("networkType : " + networkType
                                    + "  preNetworkType : " + this.currentNetworkType);
            // previousNetworkType must be updated before clearDomainCache reads it.
            this.previousNetworkType = currentNetworkType;
            this.currentNetworkType = networkType;
            //清除网络切换前网络类型的域名缓存
            clearDomainCache(previousNetworkType);
            //清除Server缓存
            ServerCache.getInstance().clearAll();
            com.netease.httpdns.request.HttpDnsManager.getInstance().onNetworkChanged();
        }
    }

    /**
     * 去掉URL中的http://和https://前缀
     * @param url 待清理的URL
     * @return 去掉前缀后的URL，为空时返回null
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
}
