package com.netease.cloudmusic.network;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.network.cache.CacheProvider;
import com.netease.cloudmusic.network.cache2.ApiDemoteManager;
import com.netease.cloudmusic.network.cache2.UserSession;
import com.netease.cloudmusic.network.cookie.store.AbsCookieStore;
import com.netease.cloudmusic.network.dns.HttpDnsService;
import com.netease.cloudmusic.network.dns.SystemDnsService;
import com.netease.cloudmusic.network.domain.DomainConfig;
import com.netease.cloudmusic.network.headers.HttpHeaders;
import com.netease.cloudmusic.network.params.RequestParams;
import com.netease.cloudmusic.network.throttle.ThrottlerFactory;
import com.netease.cloudmusic.network.token.BaseTokenStorage;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.squareup.moshi.Moshi;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * What NetworkManager hands to the network module: the API domain, the cookie store, the base
 * OkHttpClient, the token storage, and the Retrofit and Moshi set at start.
 */
public class NetworkConfig {

    private final DomainConfig domainConfig;
    private final AbsCookieStore cookieStore;
    private final OkHttpClient okHttpClient;
    private final BaseTokenStorage tokenStorage;
    private Retrofit retrofit;
    private Moshi moshi;
    private final HttpHeaders headers = new HttpHeaders();
    private final RequestParams params = new RequestParams();
    private final HttpDnsService dns = new SystemDnsService();
    private final Set<Interceptor> cdnInterceptors = new LinkedHashSet<>();

    public NetworkConfig(DomainConfig domainConfig, AbsCookieStore cookieStore, OkHttpClient okHttpClient,
                         BaseTokenStorage tokenStorage) {
        this.domainConfig = domainConfig;
        this.cookieStore = cookieStore;
        this.okHttpClient = okHttpClient;
        this.tokenStorage = tokenStorage;
    }

    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public void setMoshi(Moshi moshi) {
        this.moshi = moshi;
    }

    /** The headers added to every request (none unless set here). */
    public HttpHeaders getDefaultHeaders() {
        return headers;
    }

    /** The same headers, under the name the Retrofit header interceptor reads. */
    public HttpHeaders getHeaders() {
        return headers;
    }

    /** The parameters added to every request (none unless set here). */
    public RequestParams getDefaultParams() {
        return params;
    }

    /** The API response cache: whitelist from the saved config, store under the network cache folder. */
    public CacheProvider getCacheProvider() {
        return CacheProvider.DEFAULT;
    }

    /** The interceptor the cache provider adds to API requests. */
    public CacheProvider getInterceptorProvider() {
        return getCacheProvider();
    }

    /** The resolver HttpDnsResolver hands lookups to when HttpDNS is off. */
    public HttpDnsService getDns() {
        return dns;
    }

    /** The interceptors added to CDN requests (none unless set here). */
    public Set<Interceptor> getCdnInterceptors() {
        return cdnInterceptors;
    }

    /** Null: CdnUrlUtils then uses its built-in CDN host pattern. */
    public String getCdnHostRegex() {
        return null;
    }

    /** Host replacement for data packages is off unless the build turns it on. */
    public boolean isHostReplaceEnabled() {
        return false;
    }

    /** The API Retrofit. */
    public Retrofit getRetrofit() {
        return retrofit;
    }

    /** The CDN Retrofit: the API one, whose client carries CDN requests as well. */
    public Retrofit getCdnRetrofit() {
        return retrofit;
    }

    /** The cookie store. */
    public AbsCookieStore getCookieStore() {
        return cookieStore;
    }

    public Moshi getMoshi() {
        return moshi;
    }

    /** The device id, the one the cookie store sends. */
    public String getDeviceId() {
        return DeviceInfoUtils.getDeviceId2();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public BaseTokenStorage getTokenStorage() {
        return tokenStorage;
    }

    /** Whether the saved setting settingKey holds value. */
    public boolean isSettingEnabled(String settingKey, String value) {
        return value != null && value.equals(CommonPreferenceUtils.getDefaultPreferences()
                .getString(settingKey, null));
    }

    /**
     * The cloud switches (the throttle config's SDK windows): isEnabled, addStatusListener and the
     * batch executor switch.
     */
    public ApiDemoteManager getSwitchConfig() {
        return ThrottlerFactory.getThrottler();
    }

    /** The API demotion config: isApiDisabled tells an API whose demotion answers a fixed code. */
    public ApiDemoteManager getApiController() {
        return ThrottlerFactory.getThrottler();
    }

    /** The API domain settings, by the name the log filters use. */
    public DomainConfig getDomainConfig() {
        return domainConfig;
    }

    /** This device's IPv4 address, or "" when it has none. */
    public String getV4ClientIp() {
        return findClientIp(false);
    }

    /** This device's IPv6 address, or "" when it has none. */
    public String getV6ClientIp() {
        return findClientIp(true);
    }

    public String getClientIpv4() {
        return getV4ClientIp();
    }

    public String getClientIpv6() {
        return getV6ClientIp();
    }

    private static String findClientIp(boolean v6) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (v6 ? address instanceof Inet6Address : address instanceof Inet4Address) {
                        String ip = address.getHostAddress();
                        int zone = ip.indexOf('%');
                        return zone >= 0 ? ip.substring(0, zone) : ip;
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces to read
        }
        return "";
    }

    /** The log and API path switches of the cloud config. */
    public Settings getSettings() {
        return settings;
    }

    /** The features the cloud config turns off. */
    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    /** Whether the player's HTTP data source follows Cache-Control; off unless the config turns it on. */
    public static boolean isCacheControlSupported() {
        return readConfig(false, "network#supportCacheControl");
    }

    /** Whether the player's HTTP data source buffers its socket; off unless the config turns it on. */
    public static boolean isSocketBufferEnabled() {
        return readConfig(false, "network#enableSocketBuffer");
    }

    private static <T> T readConfig(T defaultValue, String key) {
        ICustomConfig config = ServiceFacade.get(ICustomConfig.class);
        return config == null ? defaultValue : config.getMainAppCustomConfig(defaultValue, key);
    }

    private final Settings settings = new Settings();
    private final FeatureConfig featureConfig = new FeatureConfig();

    /** Switches of the main app's cloud config, read at each call. */
    public static class Settings {
        /** A log type ("log_core", "log_sys", "log_monitor") uploads unless "log#<type>" is false. */
        public boolean isLogEnabled(String logType) {
            return readConfig(true, "log#" + logType);
        }

        /** An API path listed in "network#pathWhitelist" (comma-separated). */
        public boolean isPathWhitelisted(String path) {
            String list = readConfig("", "network#pathWhitelist");
            for (String item : list.split(",")) {
                if (item.trim().equals(path)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The API paths listed in "network#requestFilter" (comma-separated). */
    public List<String> getRequestFilter() {
        List<String> paths = new ArrayList<>();
        for (String item : readConfig("", "network#requestFilter").split(",")) {
            if (!item.trim().isEmpty()) {
                paths.add(item.trim());
            }
        }
        return paths;
    }

    /** Features that "network#<feature>Disabled" turns off; all are on by default. */
    public static class FeatureConfig {
        public boolean isDisabled(String feature) {
            return readConfig(false, "network#" + feature + "Disabled");
        }
    }

    /**
     * The signed-in user as the API interceptors see it: the session's user id, and the login
     * cookies for cookie values. VIP rights are not known here and read as none.
     */
    public UserSession getUserSession() {
        return userSession;
    }

    private final UserSession userSession = new UserSession() {
        @Override
        public String resolveValue(String name) {
            if (cookieStore == null) {
                return null;
            }
            for (Cookie cookie : cookieStore.getAllCookies()) {
                if (cookie.name().equals(name)) {
                    return cookie.value();
                }
            }
            return null;
        }

        @Override
        public boolean isLoggedIn() {
            ISession session = ServiceFacade.get(ISession.class);
            return session != null && !session.noUserId();
        }

        @Override
        public String getUserId() {
            ISession session = ServiceFacade.get(ISession.class);
            return session != null ? session.getStrUserId() : "";
        }

        @Override
        public boolean isVip() {
            return false;
        }
    };
}
