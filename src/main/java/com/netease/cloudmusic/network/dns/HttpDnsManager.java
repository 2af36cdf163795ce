/*
 * Resolves host names for OkHttp, choosing per host between a preview-server IP in debug builds,
 * HTTP-based DNS through HttpDnsResolver, and the system resolver. lookup drives the flow:
 * shouldUseHttpDns reloads the remote switch config into enableInfo, getDelegate configures the
 * shared resolver on first use, and the answer is merged with system, static (DsaHostResolver) and
 * cached (DnsCache) addresses. Filtering then drops addresses with two IPv6 prefixes for CDN hosts
 * and keeps only IPv6 on IPv6-only networks, sorting puts one IP family first according to an
 * experiment, and DefaultCallMonitorFactory makes the final reorder. One eager singleton holds
 * enableInfo and the initialization flag.
 */
package com.netease.cloudmusic.network.dns;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.domain.DomainConfig;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.cache2.StatusListener;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.network.monitor.DefaultCallMonitorFactory;
import com.netease.cloudmusic.network.utils.CdnUrlUtils;
import com.netease.cloudmusic.network.utils.IpStackDetector;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.ChannelUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.JsonUtils;
import com.netease.cloudmusic.utils.PreferenceUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

import okhttp3.Dns;

/**
 * httpDNS 管理类（封装了httpDns）
 */

public class HttpDnsManager implements HttpDnsService {
    private static HttpDnsManager instance = new HttpDnsManager();
    /**
     * Lets exactly one caller of getDelegate build and apply the resolver config.
     */
    private final AtomicBoolean       initialized      = new AtomicBoolean(false);
    /**
     * Passed to the resolver as its server host during first-time setup only.
     */
    private String                    serverHost       = "httpdnsiot.service.example";
    /**
     * Remote switch config, replaced on every shouldUseHttpDns call; isHttpDnsSdkEnabled reuses it
     * and loads its own copy only while it is null.
     */
    private HttpDnsEnableInfo enableInfo;

    private HttpDnsManager() {
    }

    /**
     * Appends static addresses from DsaHostResolver that are not already present.
     */
    private List<InetAddress> mergeWithStaticDns(String host, List<InetAddress> result) {
        return mergeAddresses(host, result, new Function1<String, List<InetAddress>>() {
            @Override
            public List<InetAddress> invoke(String hostname) {
                return DsaHostResolver.INSTANCE.resolve(hostname);
            }
        });
    }

    /**
     * Appends DnsCache fallback addresses, which are empty while the fallback experiment is off.
     */
    private List<InetAddress> mergeWithCachedDns(String host, List<InetAddress> result) {
        return mergeAddresses(host, result, new Function1<String, List<InetAddress>>() {
            @Override
            public List<InetAddress> invoke(String hostname) {
                return DnsCache.getInstance().getCachedAddresses(hostname);
            }
        });
    }

    /**
     * Keeps the order of result and appends only the finder's new addresses, compared by
     * InetAddress equality; e.g. result [A, B] and finder [B, C] give [A, B, C]. A null result
     * counts as empty.
     */
    private List<InetAddress> mergeAddresses(String host, List<InetAddress> result, Function1<String, List<InetAddress>> addressFinder) {
        if (addressFinder == null) {
            return result;
        }

        List<InetAddress> mergeResult = new ArrayList<InetAddress>();
        if (result != null) {
            mergeResult.addAll(result);
        }

        List<InetAddress> toBeMerged = addressFinder.invoke(host);

        for (InetAddress ip : toBeMerged) {
            if (!mergeResult.contains(ip)) {
                mergeResult.add(ip);
            }
        }
        return mergeResult;
    }

    /**
     * Works on a copy, so the caller's list is never changed; a null or empty list, or the
     * loopback host, is returned as is.
     */
    private List<InetAddress> filterAddresses(final String host, final List<InetAddress> dns) {
        if (dns == null || dns.isEmpty()) {
            return dns;
        }
        if ("127.0.0.1".equals(host)) {
            return dns;
        }
        final boolean isCdnHost = CdnUrlUtils.isCdnHost(host);
        final boolean cdnEnabled = CdnUrlUtils.isCdnEnabled();
        final List<InetAddress> dnsClone = new ArrayList<>(dns);

        // Only CDN hosts, and only while CDN is enabled, lose addresses whose text starts with
        // either prefix.
        if (cdnEnabled && isCdnHost) {
            Iterator<InetAddress> iterator = dnsClone.iterator();
            while (iterator.hasNext()) {
                final InetAddress addr = iterator.next();
                final String ip = addr.getHostAddress();
                if (!TextUtils.isEmpty(ip)) {
                    if (ip.startsWith("2403::") || ip.startsWith("2407::")) {
                        iterator.remove();
                    }
                }
            }
        }

        // Unless the network is IPv6-only, the copy is returned with both families.
        if (!IpStackDetector.getInstance().isIpv6Only()) {
            return dnsClone;
        }

        List<InetAddress> filteredAddresses = new ArrayList<>();
        for (InetAddress addr : dnsClone) {
            if (addr instanceof Inet6Address) {
                filteredAddresses.add(addr);
            }
        }

        // On an IPv6-only network with no IPv6 address, the full copy is kept instead of an empty
        // list.
        if (filteredAddresses.isEmpty()) {
            return dnsClone;
        }
        return filteredAddresses;
    }

    /**
     * 读取云端控制信息
     *
     * @return 云端控制
     */
    private HttpDnsEnableInfo loadEnableInfo() {
        // Returns null when the config service or config entry is missing, or when parsing fails;
        // callers treat null as HTTP DNS off.
        ICustomConfig iCustomConfig = ServiceFacade.get(ICustomConfig.class);
        if (iCustomConfig == null) {
            return null;
        }
        JSONObject config = (JSONObject) iCustomConfig.getAppCustomConfig("IuRPVVmc3WWul9fT", null, "iot#car_httpdns_enable");
        if (config == null) {
            return null;
        }
        try {
            return JsonUtils.parseObject(HttpDnsEnableInfo.class, config.toString());
        } catch (Exception e) {
            IotLogger.error("CloudMusicDns", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public static HttpDnsManager getInstance() {
        return instance;
    }

    /**
     * 该域名是否允许使用httpdns
     *
     * @param host   域名
     * @param enable 云端控制
     * @return true 允许  false 不允许
     */
    private boolean isHostEnabled(String host, HttpDnsEnableInfo enable) {
        // Expects a non-null enable; each rule pairs a host check with its own remote flag, e.g.
        // with the picture CDN flag on, "p3c.media.example" matches the p pattern and returns
        // true.
        if (host == null) return false;
        boolean apiEnable = enable.getApiEnable();
        if (DomainConfig.getInstance().isApiHost(host) && apiEnable) {
            //接口域名
            return true;
        }
        if ("resolver.httpdns.example".equalsIgnoreCase(host) && apiEnable) {
            //httpdns域名
            return true;
        }
        if (DomainConfig.getInstance().getSecondaryApiHost().equalsIgnoreCase(host) && apiEnable) {
            //其他接口域名
            return true;
        }
        if (DomainConfig.getInstance().getBiHost().equalsIgnoreCase(host) && enable.getBiEnable()) {
            //bi域名
            return true;
        }
        if (DomainConfig.getInstance().getApmHost().equalsIgnoreCase(host) && enable.getApmEnable()) {
            //APM域名
            return true;
        }
        if (enable.getPictureCDNEnable() && host.matches("^(p)(\\d+)c?.media.example$")) {
            //云端控制：是否允许图片CDN使用httpdns
            return true;
        }
        if (enable.getMusicCDNEnable() && host.matches("^(m)(\\d+)c?.media.example$")) {
            //云端控制：是否允许音频CDN域名走httpdns
            return true;
        }
        if (enable.getVideoCDNEnable() && host.matches("^(v|sv)(\\d+)c?.media.example$|^vodnode(\\d+)c?.vod.example$")) {
            //云端控制：是否允许视频CDN域名走httpdns
            return true;
        }
        if (enable.getBiEnable() && host.matches("^clientlog[a-zA-Z0-9]*\\.service\\.example$")) {
            //日志域名
            return true;
        }
        return false;
    }

    /**
     * 是否是预发服配置环境
     *
     * @param host   域名
     * @return true 是  false 否
     */
    private boolean isPreReleaseHost(String host) {
        // True only in debug builds, for API hosts, when preview mode is turned on in preferences.
        return AppUtils.isDebug() && DomainConfig.getInstance().isApiHost(host) && PreferenceUtils.isEnablePreRelease();
    }

    private void logDebug(String tag, String info) {
        if (AppUtils.isDebug()) {
            // Only debug builds log, and the thread id is appended to tell concurrent lookups
            // apart.
            IotLogger.recordDebug(tag, info + " -- ThreadId" + Thread.currentThread().getId());
        }
    }

    /**
     * 按IP版本排序：命中IPv6优先实验且非纯IPv4网络时IPv6在前，否则IPv4在前
     */
    private List<InetAddress> sortByIpPreference(List<InetAddress> result) {
        // Order inside each family is kept; e.g. [v4a, v6a, v4b] becomes [v6a, v4a, v4b] in the
        // IPv6First group off IPv4-only networks, and [v4a, v4b, v6a] otherwise, including when
        // the experiment service is absent.
        if (result == null || result.isEmpty()) {
            return result;
        }
        List<InetAddress> resultV4 = new ArrayList<>();
        List<InetAddress> resultV6 = new ArrayList<>();
        for (InetAddress ip : result) {
            if (ip instanceof Inet4Address) {
                resultV4.add(ip);
            }
            if (ip instanceof Inet6Address) {
                resultV6.add(ip);
            }
        }
        IABTestManager manager = ServiceFacade.get(IABTestManager.class);
        if (manager != null && manager.checkBelongGroupT("IPv6First", false) && !IpStackDetector.getInstance().isIpv4Only()) {
            resultV6.addAll(resultV4);
            return resultV6;
        } else {
            resultV4.addAll(resultV6);
            return resultV4;
        }
    }

    /**
     * HTTP DNS results come first, then system addresses not already listed; a system lookup
     * failure is ignored, so the HTTP DNS results alone are returned.
     */
    private List<InetAddress> mergeSystemAddresses(List<InetAddress> resultV4, final String host) {
        List<InetAddress> lookupAddresses = new ArrayList<>();
        List<InetAddress> systemAddresses = new ArrayList<>();
        try {
            systemAddresses.addAll(lookupSystemDns(host));
        } catch (UnknownHostException e) {
            // Ignore
        }
        lookupAddresses.addAll(resultV4);
        for (InetAddress addr : systemAddresses) {
            if (!lookupAddresses.contains(addr)) {
                lookupAddresses.add(addr);
            }
        }
        return lookupAddresses;
    }

    /**
     * Reloads enableInfo on each call, then rejects in order: missing config, blacklisted channel,
     * SDK disabled, host not allowed, IPv6-only network; only a host passing all checks uses HTTP
     * DNS.
     */
    private boolean shouldUseHttpDns(final String host) {
        enableInfo = loadEnableInfo();
        if (enableInfo == null) {
            return false;
        }

        if (enableInfo.getBlackList() != null && enableInfo.getBlackList().contains(ChannelUtils.channel)) {
            return false;
        }
        if (!isHttpDnsSdkEnabled()) {
            logDebug("CloudMusicDns", "HttpDnsSDKEnable：false, freeflow: " + DataPackageProxy.isProxyAvailable());
            return false;
        } else if (!isHostEnabled(host, enableInfo)) {
            logDebug("CloudMusicDns", "HttpDnsHostEnable：false, host: " + host);
            return false;
        } else if (IpStackDetector.getInstance().isIpv6Only()) {
            logDebug("CloudMusicDns", "HttpDnsHostEnable：false, IPv6-only, host：" + host);
            return false;
        } else {
            logDebug("CloudMusicDns", "HttpDnsHostEnable：true, host：" + host);
            return true;
        }
    }

    /**
     * A loopback IP is never a hit; otherwise the resolver answers, but only while the SDK is
     * enabled.
     */
    @Override
    public boolean isHttpDnsHit(final String host, final String ip) {
        if ("127.0.0.1".equals(ip)) {
            return false;
        }
        if (isHttpDnsSdkEnabled()) {
            return getDelegate().isHttpDnsHit(host, ip);
        }
        NetLog.debugWithTag("CloudMusicDns_isHttpDns", "not enable httpdns");
        return false;
    }

    /**
     * Goes through getDelegate, so the first call may run the one-time resolver setup.
     */
    @Override
    public String getServerHost() {
        return getDelegate().getServerHost();
    }

    @Override
    public List<String> getHttpDnsIps(final String host) {
        return getDelegate().getHttpDnsIps(host);
    }

    /**
     * compareAndSet makes only the first caller build the config; later callers get the resolver
     * straight away.
     */
    HttpDnsService getDelegate() {
        HttpDnsResolver resolver = HttpDnsResolver.getInstance();
        if (initialized.compareAndSet(false, true)) {
            final HttpDnsConfig2 config = new HttpDnsConfig2();
            config.setRefreshEnabled(false);

            IABTestManager manager = ServiceFacade.get(IABTestManager.class);
            // Refreshing of expiring entries follows an experiment and stays off when the
            // experiment service is missing.
            config.setRefreshExpiring(manager != null && manager.checkBelongGroupT("aosHttpDNSRefreshExpiring", true));
            // When the httpdns switch is on at setup, fallback is enabled and the pattern list
            // limits it to these CDN and log hosts.
            if (NetworkManager.getInstance() != null && NetworkManager.getInstance().getConfig().getSwitchConfig().isEnabled("httpdns")) {
                config.setFallbackEnabled(true);
                config.setIpList(Arrays.asList("^(m)(\\d+)c?.media.example$",
                        "^(p)(\\d+)c?.media.example$",
                        "^(v|sv)(\\d+)c?.media.example$|^vodnode(\\d+)c?.vod.example$",
                        "^(s|d)(\\d+)c?.media.example$",
                        "^clientlog[a-zA-Z0-9]*\\.service\\.example$"));
            }
            config.setServerHost(serverHost);
            resolver.applyConfig(config);

            if (NetworkManager.getInstance() != null) {
                // Reuses the same config object, so a change to the httpdns switch re-applies it
                // with only fallbackEnabled updated; if the switch was off at setup, ipList stays
                // null.
                NetworkManager.getInstance().getConfig().getSwitchConfig().addStatusListener("httpdns", new StatusListener() {
                    @Override
                    public void onResult(@NonNull String iot, boolean status) {
                        config.setFallbackEnabled(status);
                        resolver.applyConfig(config);
                    }
                });
            }
        }

        return resolver;
    }

    /**
     * 云端配置开启且未使用免流代理时启用HttpDns SDK
     *
     * @return true 允许  false 不允许
     */
    public boolean isHttpDnsSdkEnabled() {
        // The config is loaded here only while enableInfo is null, and the loaded value is not
        // stored; an active data-package proxy disables the SDK.
        boolean enable;
        HttpDnsEnableInfo enableInfo = this.enableInfo;
        if (enableInfo == null) {
            enableInfo = loadEnableInfo();
        }
        enable = enableInfo != null && enableInfo.getEnable() && !DataPackageProxy.isProxyAvailable();
        logDebug("CloudMusicDns", "isHttpDnsSDKEnable = " + enable);
        return enable;
    }

    /**
     * Wraps NoClassDefFoundError and SecurityException into UnknownHostException, so callers
     * handle one exception type; timing and thread logs appear only in debug builds.
     */
    private List<InetAddress> lookupSystemDns(final String hostname) throws UnknownHostException {
        long start = System.nanoTime();
        try {
            if (AppUtils.isDebug()) {
                NetLog.debugWithTag("CloudMusicDns", "Dns.SYSTEM.lookup begin，" + " hostname：" + hostname + "， thread:" + Thread.currentThread().getId() + ", threadName:" + Thread.currentThread().toString());
            }
            List<InetAddress> result = Dns.SYSTEM.lookup(hostname);
            if (AppUtils.isDebug()) {
                NetLog.debugWithTag("CloudMusicDns",
                        "Dns.SYSTEM.lookup success, hostname:" + hostname + " tookMs:" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms" + "，"
                                + " thread:" + Thread.currentThread().getId() + ", threadName:" + Thread.currentThread().toString());
                logDebug("CloudMusicDns", "getLocalDNS host:" + hostname + ", localIps: " + result);
            }
            return result;
        } catch (NoClassDefFoundError r) {
            r.printStackTrace();
            throw new UnknownHostException("NoClassDefFoundError");
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new UnknownHostException("SecurityException");
        } catch (UnknownHostException u) {
            if (AppUtils.isDebug()) {
                NetLog.debugWithTag("CloudMusicDns", "Dns.SYSTEM.lookup exception, hostname:" + hostname + "tookMs:" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms" + "，" + " thread:" + Thread.currentThread().getId() + ", threadName:" + Thread.currentThread().toString());
            }
            throw u;
        }
    }

    @Override
    public String getHostRegex() {
        return "^(m|v|sv|s|d|p)(\\d+)c?.(media|mediaalt).example$|^vodnode(\\d+)c?.vod.example$|.*(\\.)service(\\.)example$";
    }

    /**
     * OkHttp流程：
     * 允许的域名优先走HttpDns并合并本地DNS结果，否则走本地DNS。
     *
     * @param hostname A hostname to resolve.
     */
    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        // Starts empty so the cache fallback in the catch block has a list to merge into.
        List<InetAddress> result = new ArrayList<>();
        logDebug("CloudMusicDns", hostname + " >>>>>>>>>>------------------------start-----------------------");
        try {
            // The preview server IP replaces any real resolution for API hosts.
            if (AppUtils.isDebug() && isPreReleaseHost(hostname)) {
                //预发环境处理
                List<String> ips = new ArrayList<>();
                ips.add(PreferenceUtils.getSpecifyServerIp());
                result = DnsAddressBuilder.buildAddresses(hostname, ips);
                logDebug("CloudMusicDns", "Use PreRelease server：" + PreferenceUtils.getSpecifyServerIp());
            } else if (shouldUseHttpDns(hostname)) {
                //正式环境处理  HttpDns 及 localDNS
                List<String> dnsList = getDelegate().getHttpDnsIps(hostname);
                if (dnsList != null && !dnsList.isEmpty()) {
                    logDebug("CloudMusicDns", "HttpDnsHost:" + hostname + ", results: " + dnsList);
                    List<InetAddress> resultV4 = DnsAddressBuilder.buildAddresses(hostname, dnsList);
                    result = mergeSystemAddresses(resultV4, hostname);
                    logDebug("CloudMusicDns", "HttpDnsHost: results after merge: " + result);
                } else {//当httpdns失败时，走本地dns流程
                    result = lookupSystemDns(hostname);
                }
            } else {
                result = lookupSystemDns(hostname);
            }
        } catch (UnknownHostException e) {
            result = mergeWithCachedDns(hostname, result);
            if (result.isEmpty()) {
                throw e;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new UnknownHostException(hostname);
        }
        List<InetAddress> lookupAddresses;
        // Static addresses are added before cached ones, so they come earlier in the list; on the
        // catch path the second cache merge adds nothing new.
        result = mergeWithCachedDns(hostname, mergeWithStaticDns(hostname, result));
        // sort by IP version
        lookupAddresses = sortByIpPreference(filterAddresses(hostname, result));

        // list reorder
        lookupAddresses = DefaultCallMonitorFactory.getInstance().sortAddresses(hostname, lookupAddresses);
        logDebug("CloudMusicDns", hostname + " <<<<<<<<<<--------------------- ends ----------------------");
        return lookupAddresses;
    }

}
