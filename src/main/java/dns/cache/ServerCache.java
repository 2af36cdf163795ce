/*
 * Holds the server addresses used to build request URLs, split by IP family. Default lists are
 * filled once from DnsConstants in the constructor, and getRequestUrl, getUrl and
 * getRandomUrlExcluding pick from them at random. Separate cache lists are replaced by
 * saveDnsServer from a parsed discovery response and are read only by getRandomCachedUrl.
 * updateFromDatabase loads the stored DNSServer for the current network type and drops it when
 * stale against the static lastUpdateTime. Otherwise it calls saveDnsServer, which also pushes the
 * environment and IP type to HttpDnsManager.
 */
package dns.cache;

import com.netease.httpdns.module.NetworkEnvironment;
import com.netease.httpdns.module.ServerAddress;
import com.netease.httpdns.module.ServerDiscoveryResponse;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.request.HttpDnsManager;

import dns.config.DnsConstants;
import dns.cache.dao.DnsServerManager;
import net.calnovan.CollectionUtils;
import net.calnovan.HttpDnsIpc;
import net.calnovan.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 请求httpdns server存取类
 */
public class ServerCache implements DnsConstants {

    private static final String TAG = "[" + ServerCache.class.getSimpleName() + "]";

    /**
     * Static and shared by all instances. It stays -1 until the first markUpdated, so before any
     * save the first staleness test in updateFromDatabase passes for any non-negative creation
     * time.
     */
    private static long lastUpdateTime = -1;
    /**
     * Built from the constants at construction and never changed afterwards by this class, so
     * clearAll leaves them intact.
     */
    private final List<ServerAddress> defaultIpv4Servers;
    private final List<ServerAddress> defaultIpv6Servers;

    /**
     * Filled only through setIpv4Servers/setIpv6Servers and emptied by the clear methods.
     */
    private final List<ServerAddress> ipv4ServerCache;
    private final List<ServerAddress> ipv6ServerCache;
    private String cachedUrl;
    private long cacheTime;
    private boolean initialized;

    private ServerCache() {

        this.defaultIpv4Servers = new ArrayList<>(8);
        this.defaultIpv6Servers = new ArrayList<>(8);

        this.ipv4ServerCache = new ArrayList<>(8);
        this.ipv6ServerCache = new ArrayList<>(8);

        this.cachedUrl = "";
        this.cacheTime = 0L;
        this.initialized = false;

        initIpv4Servers();
        initIpv6Servers();
    }

    private static class Holder {
        private static final ServerCache instance = new ServerCache();
    }

    public static ServerCache getInstance() {
        return Holder.instance;
    }

    /**
     * Picks a default address at random; the first constant is the fallback for an empty list or a
     * null entry.
     */
    private String nextIpv4Url() {
        int size = this.defaultIpv4Servers.size();
        if (size == 0) {
            return DEFAULT_IPV4_SERVERS[0];
        }
        int index = this.randomIndex(size);
        ServerAddress address = this.defaultIpv4Servers.get(index);
        if (address == null) {
            return DEFAULT_IPV4_SERVERS[0];
        }
        return address.getUrl();
    }

    private String nextIpv6Url() {
        int size = this.defaultIpv6Servers.size();
        if (size == 0) {
            return DEFAULT_IPV6_SERVERS[0];
        }
        int index = this.randomIndex(size);
        ServerAddress address = this.defaultIpv6Servers.get(index);
        if (address == null) {
            return DEFAULT_IPV6_SERVERS[0];
        }
        return address.getUrl();
    }

    /**
     * The fallback appends port 443 itself, while a picked address formats its own URL through
     * getRequestUrl(false).
     */
    private String nextIpv4RequestUrl() {
        int size = this.defaultIpv4Servers.size();
        if (size == 0) {
            return DEFAULT_IPV4_SERVERS[0] + ":443";
        }
        int index = this.randomIndex(size);
        ServerAddress address = this.defaultIpv4Servers.get(index);
        if (address == null) {
            return DEFAULT_IPV4_SERVERS[0] + ":443";
        }
        return address.getRequestUrl(false);
    }

    /**
     * The fallback wraps the address in brackets so its colons are not read as the port separator,
     * e.g. "[2001:db8::1]:443".
     */
    private String nextIpv6RequestUrl() {
        int size = this.defaultIpv6Servers.size();
        if (size == 0) {
            return "[" + DEFAULT_IPV6_SERVERS[0] + "]:443";
        }
        int index = this.randomIndex(size);
        ServerAddress address = this.defaultIpv6Servers.get(index);
        if (address == null) {
            return "[" + DEFAULT_IPV6_SERVERS[0] + "]:443";
        }
        return address.getRequestUrl(true);
    }

    /**
     * Each constant becomes one ServerAddress on port "443", in array order.
     */
    private void initIpv4Servers() {
        for (String url : DEFAULT_IPV4_SERVERS) {
            defaultIpv4Servers.add(new ServerAddress(url, "443"));
        }
    }

    private void initIpv6Servers() {
        for (String url : DEFAULT_IPV6_SERVERS) {
            defaultIpv6Servers.add(new ServerAddress(url, "443"));
        }
    }

    /**
     * Uses a new Random per call and returns a value in 0..size-1. size must be positive, which
     * each caller checks first.
     */
    private synchronized int randomIndex(int size) {
        int index = new Random().nextInt(size);
        return index;
    }

    /**
     * Empties only the discovered caches; the default lists are kept.
     */
    public synchronized void clearAll() {
        clearIpv4Cache();
        clearIpv6Cache();
    }

    public synchronized void clearIpv4Cache() {
        ipv4ServerCache.clear();
    }

    public synchronized void clearIpv6Cache() {
        ipv6ServerCache.clear();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Always draws from the default lists, never from the discovered caches.
     */
    public synchronized String getRequestUrl(boolean useIpv6) {
        if (useIpv6) {
            return nextIpv6RequestUrl();
        } else {
            return nextIpv4RequestUrl();
        }
    }

    /**
     * Returns null when the chosen family's cache is empty, unlike the default-list getters, which
     * fall back to the first constant.
     */
    public synchronized String getRandomCachedUrl(boolean useIpv6) {
        List<ServerAddress> cache;
        if (useIpv6) {
            cache = ipv6ServerCache;
        } else {
            cache = ipv4ServerCache;
        }

        int size = cache.size();
        if (size == 0) {
            return null;
        }

        int index = randomIndex(size);
        ServerAddress address = cache.get(index);
        if (address == null) {
            return null;
        }
        return address.getRequestUrl(useIpv6);
    }

    /**
     * excluded must hold strings in the getRequestUrl form of ServerAddress, because they are
     * compared with equals against that output. With all four defaults excluded the result is
     * null, and with none excluded the call behaves like getRequestUrl. Shuffling the filtered
     * copy and taking its first element gives a uniform pick without reordering the default list.
     */
    public synchronized String getRandomUrlExcluding(boolean useIpv6, List<String> excluded) {
        if (CollectionUtils.isEmpty(excluded)) {
            return getRequestUrl(useIpv6);
        }

        List<ServerAddress> src;
        if (useIpv6) {
            src = this.defaultIpv6Servers;
        } else {
            src = this.defaultIpv4Servers;
        }
        if (src.size() == 0) {
            return null;
        }

        List<ServerAddress> cache = new ArrayList<>();
        for (ServerAddress addr : src) {
            String url = addr.getRequestUrl(useIpv6);
            if (!excluded.contains(url)) {
                cache.add(addr);
            }
        }
        if (cache.isEmpty()) {
            return null;
        }

        Collections.shuffle(cache);
        ServerAddress address = cache.get(0);
        if (address == null) {
            return null;
        }
        return address.getRequestUrl(useIpv6);
    }

    /**
     * env must not be null, since switching on a null enum throws. IP_DUAL_STACK, and any value
     * without a case, yields the empty string.
     */
    public synchronized String getUrl(NetworkEnvironment env) {
        String result = "";
        switch (env) {
            case IPV4:
                result = nextIpv4Url();
                break;
            case IPV6:
                result = nextIpv6Url();
                break;
            case IP_DUAL_STACK:
                break;
        }

        return result;
    }

    /**
     * Stamps the static time that updateFromDatabase uses to reject older stored records.
     */
    public void markUpdated() {
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * A null or empty list keeps the previous cache. Otherwise the cache is cleared and refilled
     * with the given elements, so later changes to the caller's list do not reach it.
     */
    public synchronized void setIpv4Servers(List<ServerAddress> servers) {
        if (servers == null || servers.isEmpty()) {
            return;
        }

        ipv4ServerCache.clear();
        ipv4ServerCache.addAll(servers);
    }

    public synchronized void setIpv6Servers(List<ServerAddress> servers) {
        if (servers == null || servers.isEmpty()) {
            return;
        }

        ipv6ServerCache.clear();
        ipv6ServerCache.addAll(servers);
    }

    /**
     * The environment and IP type reach HttpDnsManager before parsing, so they stay set even when
     * parsing then fails and false is returned. A DOMAIN IP type skips parsing and counts as a
     * successful update. Any throwable, including the one from switching on a null environment
     * type, is logged and gives false.
     */
    public synchronized boolean saveDnsServer(DNSServer dnsServer) {
        if (dnsServer == null) {
            return false;
        }
        try {
            NetworkEnvironment sIpType = dnsServer.getIpEnvironment();
            NetworkEnvironment sUseIpType = dnsServer.getUseIpType();
            // save env
            HttpDnsManager.getInstance().setNetworkEnvironment(sIpType);
            HttpDnsManager.getInstance().setCurrentIpType(sUseIpType);
            if (sUseIpType == NetworkEnvironment.DOMAIN) {
                markUpdated();
                return true;
            }

            ServerDiscoveryResponse response = ServerDiscoveryResponse.parse(dnsServer.getContentJson());
            if (response == null) {
                if (HttpDnsIpc.logger.isDebugEnabled()) {
                    HttpDnsIpc.logger.info("[ServerCacheManager]saveDnsServer, response is null.");
                }
                return false;
            }

            // The environment decides which caches are replaced: dual stack refreshes both, and
            // any other value refreshes neither but still marks the update.
            switch (sIpType) {
                case IPV4:
                    setIpv4Servers(response.getIpv4Servers());
                    break;
                case IPV6:
                    setIpv6Servers(response.getIpv6Servers());
                    break;
                case IP_DUAL_STACK:
                    setIpv4Servers(response.getIpv4Servers());
                    setIpv6Servers(response.getIpv6Servers());
                    break;
                default:
                    break;
            }

            markUpdated();
            response.getPrefer();
            return true;

        } catch (Throwable throwable) {
            HttpDnsIpc.logger.errorWithCause(TAG + "saveDnsServer, error: ", throwable);
            return false;
        }
    }

    /**
     * Not synchronized itself; the cache change happens inside the synchronized saveDnsServer.
     */
    public void updateFromDatabase() {
        DNSServer dnsServer = DnsServerManager.getInstance().queryServer(NetworkUtil.getNetworkType());

        if (dnsServer == null) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info(TAG + "updateServerCacheFromDataBase, dnsServer is empty.");
            }
            return;
        }

        // Example: a record created 10 minutes ago with no later markUpdated is applied, while one
        // created 40 minutes ago is skipped, since 1,800,000 ms is 30 minutes.
        long currentTime = System.currentTimeMillis();
        long createTime = dnsServer.getCreatedAt();
        // the stored server list is used only if it is not older than the last update and at most 30 minutes old
        if (createTime < getLastUpdateTime() || (createTime + 1800000L < currentTime)) {
            if (HttpDnsIpc.logger.isDebugEnabled()) {
                HttpDnsIpc.logger.info(TAG + "updateServerCacheFromDataBase, dnsServer is old.");
            }
            return;
        }

        if (HttpDnsIpc.logger.isDebugEnabled()) {
            HttpDnsIpc.logger.info(TAG + "updateServerCacheFromDataBase");
        }
        saveDnsServer(dnsServer);
        // Server requests are enabled after the save attempt, whatever saveDnsServer returned.
        HttpDnsManager.getInstance().enableServerRequest();
    }
}
