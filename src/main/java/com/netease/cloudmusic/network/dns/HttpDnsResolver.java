/*
 * Wraps a process-wide HttpDns manager to resolve hostnames over HTTP and to tell whether a
 * connection used an HttpDns result. The lazily created singleton configures the manager once in
 * its constructor. That setup routes the SDK's queries through HttpDnsRequest and installs a
 * listener that logs results and reports the first failures. applyConfig later rebuilds the
 * manager's options from an HttpDnsConfig2 and updates the host tag and enabled flag that the
 * getters read back. Plain lookups go to the DNS object in the network manager's config, not to
 * the HttpDns manager.
 */
package com.netease.cloudmusic.network.dns;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.request.HttpDnsRequest;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.httpdns.module.HttpResponse2;
import app.httpdns.HttpDnsManager;
import dns.config.DnsOptions;
import dns.listener.RequestResultListener;
import dns.log.HttpDnsLog;
import dns.request.HttpDnsRequestHandler;
import dns.cache.HttpDnsCallbackBase;
import net.calnovan.NetworkUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;

/**
 * 使用 HttpDns SDK 实现的 HttpDns 解析器
 */
public class HttpDnsResolver implements HttpDnsService {

    /**
     * Created on the first getInstance call, under that method's lock.
     */
    private static HttpDnsResolver instance;

    /**
     * Counts failures already sent to statistics; nothing here lowers it, so at most two reports
     * are sent per instance.
     */
    private int errorCount = 0;
    /**
     * Set to the config's server host by applyConfig; getHostTag and getServerHost both return it.
     */
    private String HttpDns_Host_TAG = "";
    /**
     * Only applyConfig or setEnabled change it, so isEnabled returns false until one of them runs.
     */
    private boolean isHttpDnsEnabled = false;

    public static synchronized HttpDnsResolver getInstance() {
        if (null == instance) {
            instance = new HttpDnsResolver();
        }
        return instance;
    }

    private HttpDnsResolver() {
        // SDK debug logging follows whether the app build is debuggable.
        HttpDnsLog.setDebugEnabled(DebugUtils.isDebuggable());

        DnsOptions.DnsOptionsBuilder builder = new DnsOptions.DnsOptionsBuilder();
        // Every SDK query is handed to HttpDnsRequest.requestHttpDns with its URL and headers
        // unchanged.
        builder.setHttpRequest(new HttpDnsRequestHandler() {
            @Override
            public HttpResponse2 request(String url, Map<String, String> headers) {
                return HttpDnsRequest.requestHttpDns(url, headers);
            }
        });
        // The options merge local DNS results and turn off hot-domain cache refresh. The merge
        // regex comes from getHostRegex, which swallows any error reading the network config.
        builder.setSp(new HttpDnsCallbackBase() {

        }).setRefreshHotDomainCache(false)
                .setMergeLocalDns(true)
                .setMergeLocalRegexValue(getHostRegex())
                .build();
        // A SecurityException from init is only printed, so construction continues and the
        // listener below is still installed.
        try {
            HttpDnsManager.getInstance()
                    .init(ApplicationWrapper.getInstance(), builder.build());
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // Results and errors are logged only in debuggable builds, but the statistics report in
        // onError does not depend on that.
        HttpDnsManager.getInstance().setResolveListener(new RequestResultListener() {
            @Override
            public void onResult(String hostName, String host, int code, String response, Map<String, List<String>> hostInfoList) {
                if (DebugUtils.isDebuggable()) {
                    NetLog.debugWithTag("httpdns_requestSuccess", "host:" + host + "\nhostInfoList：" + hostInfoList + "\nresponseCode:" + code + "\nresponse：" + response);
                }
            }

            @Override
            public void onError(String host, int code, String errorMessage) {
                if (DebugUtils.isDebuggable()) {
                    NetLog.debugWithTag("httpdns_requestFailed", "host:" + host + "\nresponseCode:" + code + "\nerrorMessage：" + errorMessage);
                }
                // Only the first two failures reach dev statistics; later ones are at most logged.
                if (errorCount < 2) {
                    errorCount++;
                    ServiceFacade.get(IStatistic.class).logDevBI(
                            "httpdns_fail",
                            "responseCode:", code,
                            "errorMessage", errorMessage);
                }
            }
        });
    }

    public String getHostTag() {
        return HttpDns_Host_TAG;
    }

    public boolean isEnabled() {
        return isHttpDnsEnabled;
    }

    /**
     * Rebuilds the manager's current options with the config's values, then swaps them in. The
     * blacklist regex list is cleared before the config's IP list is added, so entries from
     * earlier calls do not pile up. The refresh flag sets local DNS merging, the cache flag sets
     * IPv6 requests, and the fallback host becomes the product key. The persist flag drives both
     * plain-HTTP use and isEnabled, and the server host serves as both the custom HttpDns host and
     * the host tag.
     */
    public void applyConfig(HttpDnsConfig2 config) {
        DnsOptions options = HttpDnsManager.getInstance().getOptions()
                .toBuilder()
                .setMergeLocalDns(config.getRefreshEnabled())
                .setFilterBlackListWithRegular(config.getFallbackEnabled())
                .clearBlackListRegexValues()
                .addBlackListRegexValues(config.getIpList())
                .setRefreshExpiringCache(config.getRefreshExpiring())
                .setUseHttp(config.getPersistEnabled())
                .setOpenIpv6Request(config.getCacheEnabled())
                .setCustomHttpDnsHost(config.getServerHost())
                .setProductKey(config.getFallbackHost())
                .build();
        HttpDnsManager.getInstance().setOptions(options);

        setHostTag(config.getServerHost());
        setEnabled(config.getPersistEnabled());
    }

    public void setHostTag(String tag) {
        HttpDns_Host_TAG = tag;
    }

    public void setEnabled(boolean enabled) {
        isHttpDnsEnabled = enabled;
    }

    @Override
    public String getHostRegex() {
        String result = "";
        try {
            result = NetworkManager.getInstance().getConfig().getDns().getHostRegex();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        return NetworkManager.getInstance().getConfig().getDns().lookup(host);
    }

    @Override
    public boolean isHttpDnsHit(String url, String ip) {
        boolean isHttpDns = false;
        if (url != null && ip != null) {
            Set<String> hostAddrs = HttpDnsManager.getInstance().getDomainIps(ip);

            HttpUrl httpUrl = HttpUrl.parse(url);
            // An unparseable URL returns early and skips the debug log below.
            if (httpUrl == null) {
                return false;
            }
            String currHost = httpUrl.host();

            if (hostAddrs != null && !hostAddrs.isEmpty()) {
                if (hostAddrs.contains(currHost)) {
                    isHttpDns = true;
                }
            }

            if (DebugUtils.isDebuggable()) {
                NetLog.debugWithTag("CloudMusicDns_ishttpdns", "isHttpDns：" + isHttpDns + "\nhostFromDns：" + hostAddrs + "\nhostFromUrl：" + currHost + "\nurl: " + url + "\nip: " + ip);
            }
        }
        return isHttpDns;
    }

    @Override
    public String getServerHost() {
        return HttpDns_Host_TAG;
    }

    @Override
    public List<String> getHttpDnsIps(String host) {
        // The second argument is passed as null, and the list is logged on every call before being
        // returned.
        List<String> ipsList = HttpDnsManager.getInstance().getDomainServerIpList(host, null);
        NetLog.debugWithTag("CloudMusicDns_by_Async", "host: " + host + "\nips: " + ipsList);
        return ipsList;
    }
}
