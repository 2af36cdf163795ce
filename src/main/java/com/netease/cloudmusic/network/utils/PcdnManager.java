/*
 * Decides whether a media request may go through the Thunder P2P/PCDN SDK, and builds the SDK play
 * URL for it. The singleton reads device switches from custom config, tries to initialise the SDK
 * once in its constructor, and registers for network changes. It forwards those changes to the SDK
 * only after a successful init. checkP2PUrl gates on initialisation, IPv6-only networks and
 * network type, and records each reason on a GetRequest through reportCdnTag. canUseP2PForMusic
 * and shouldSkipP2P build on it, and strategy groups come from NetworkExperimentConfig. p2pAllowed
 * and hostProvider are read only during construction, so they must be set before getInstance is
 * first called.
 */
package com.netease.cloudmusic.network.utils;

import android.annotation.SuppressLint;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.appground.IAppGlobalEventManager;
import com.netease.cloudmusic.common.BuildInfo;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.core.listener.NetworkStateListener;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.network.dns.HttpDnsResolver;
import com.netease.cloudmusic.network.dns.HttpDnsService;
import com.netease.cloudmusic.network.model.CdnTagEntity;
import com.netease.cloudmusic.network.supplier.StringSupplierHolder;
import com.netease.cloudmusic.network.request.GetRequest;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.StringUtils;
import com.onething.xyvod.XYVodSDK;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PcdnManager implements NetworkStateListener {

    /**
     * Set only by initThunderSdk. While it is false, checkP2PUrl always rejects and network
     * changes are not forwarded.
     */
    private boolean initialized;

    /**
     * Debuggable builds also accept the test host. The patterns are anchored at both ends, so
     * callers must pass a bare host name.
     */
    private static final String pcdnUrlPattern = "^(v|sv)(\\d+)c?.media.example$|^vodnode(\\d+)c?.video.example$" + (AppUtils.isDebuggable() ? "|vodtest.video.example$" : "");

    @Deprecated
    public static boolean legacyP2pEnabled = false;
    @Deprecated
    public static boolean legacyPcdnEnabled = false;
    /**
     * Allows cellular P2P for any host unless the data package proxy is available. For d hosts,
     * custom config can also allow it.
     */
    public static boolean cellularPcdnAllowed = false;

    @Deprecated
    public static boolean thunderDownloadEnabled = false;
    @Deprecated
    public static boolean thunderHttpdnsEnabled = false;

    @Deprecated
    public static boolean pcdn4gEnabled = false;

    /**
     * When false, the SDK is never initialised, so every P2P check fails.
     */
    public static boolean p2pAllowed = false;   // 是否允许使用 p2p

    @NonNull
    private final HttpDnsService dnsResolver = HttpDnsResolver.getInstance();

    /**
     * The primary supplier gives the value passed at SDK init, and the secondary gives a string
     * used in place of the app version name; both are read only during init.
     */
    @Nullable
    public static StringSupplierHolder hostProvider = null;

    private static boolean thunderSupported = false;

    private boolean enablePcdnForVivo = true;   // 是否在 vivo Android 14/15 机型上开启 p2p

    private static boolean dnsResolveEnabled = false;   // 是否使用 dns lookup 的结果提供给 p2p

    private int p2pIpCount = 3;     // p2p 使用的 ip 数量

    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile PcdnManager instance;

    @SuppressLint("TryCatchExceptionError")
    private PcdnManager() {
        ICustomConfig config = ServiceFacade.get(ICustomConfig.class);
        if (config != null) {
            // Custom config can override both defaults. Without the config service they stay true
            // and 3.
            enablePcdnForVivo = config.getMainAppCustomConfig(true, "network#enablePcdnForVivo1415");
            p2pIpCount = config.getMainAppCustomConfig(3, "network#p2pIpCount");
        }

        // Any Throwable from SDK setup is caught so the constructor still registers for network
        // changes.
        try {
            initThunderSdk();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ServiceFacade.get(IAppGlobalEventManager.class).registerNetworkStateReceiver(this);
    }

    public static PcdnManager getInstance() {
        if (instance == null) {
            synchronized (PcdnManager.class) {
                if (instance == null) {
                    instance = new PcdnManager();
                }
            }
        }
        return instance;
    }

    @SuppressLint("ForbidDeprecatedUsageError")
    private boolean initThunderSdk() {
        if (!p2pAllowed) {
            return false;
        }

        // On vivo with API 34 or 35, initialisation goes ahead only if the custom switch and
        // thunderSupported both allow it.
        if (isSdkBlocked()) {
            if (!enablePcdnForVivo) {
                return false;
            }
            if (!thunderSupported) {
                return false;
            }
        }

        if (!initialized) {
            StringSupplierHolder provider = hostProvider;
            // A return of -1 means failure, and any other value counts as initialised.
            int ret = XYVodSDK.a("", provider != null ? provider.getPrimarySupplier().invoke() : null, false, -1);
            initialized = (ret != -1);
            if (initialized) {
                XYVodSDK.c(0);

                StringSupplierHolder uaProvider = hostProvider;
                // The secondary supplier's value is used when it is non-empty; otherwise the app
                // version name is used.
                String hookUa = uaProvider != null ? uaProvider.getSecondarySupplier().invoke() : null;
                if (!TextUtils.isEmpty(hookUa)) {
                    XYVodSDK.d(hookUa);
                } else {
                    XYVodSDK.d(BuildInfo.versionName);
                }

                boolean openThunderHttpdns;
                // A config error switches this feature off instead of aborting init. Without the
                // config service it is also off.
                try {
                    ICustomConfig config = ServiceFacade.get(ICustomConfig.class);
                    openThunderHttpdns = config != null && config.getMainAppCustomConfig(true, "network#openThunderHttpdns");
                } catch (Exception e) {
                    e.printStackTrace();
                    openThunderHttpdns = false;
                }

                if (openThunderHttpdns) {
                    XYVodSDK.e(new XYVodSDK.c_2() {

                        Pattern musicHostPattern = Pattern.compile("^m(\\d+)c?.media.example$");

                        private boolean matchesMusicHost(String originHost) {
                            Matcher matcher = musicHostPattern.matcher(originHost);
                            return matcher.matches();
                        }

                        // With dnsResolveEnabled, returns the first p2pIpCount addresses from a
                        // full lookup. Otherwise it returns cached HTTP DNS IPs, and only for m
                        // hosts. No match, no IPs or a lookup error yields an empty array.
                        @Override
                        public String[] a(String host) {
                            if (dnsResolveEnabled) {
                                if (!TextUtils.isEmpty(host)) {
                                    try {
                                        // Lookup errors are swallowed and fall through to the
                                        // empty array. With p2pIpCount 3 and five addresses, only
                                        // the first three are returned.
                                        List<InetAddress> addresses = dnsResolver.lookup(host);
                                        List<String> ips = new ArrayList<>();
                                        int i = 0;
                                        for (InetAddress address : addresses) {
                                            if (i >= p2pIpCount) {
                                                break;
                                            }
                                            ips.add(address.getHostAddress());
                                            i++;
                                        }
                                        return ips.toArray(new String[0]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Only hosts such as m12.media.example or m12c.media.example
                                // qualify here.
                                if (!TextUtils.isEmpty(host) && matchesMusicHost(host)) {
                                    List<String> ips = dnsResolver.getHttpDnsIps(host);
                                    if (ips != null && !ips.isEmpty()) {
                                        String[] ipArr = new String[ips.size()];
                                        for (int i = 0; i < ipArr.length; i++) {
                                            ipArr[i] = ips.get(i);
                                        }
                                        return ipArr;
                                    }
                                }
                            }
                            return new String[0];
                        }
                    });
                }
            }
            // Logged on each init attempt that gets past the gating, whether it succeeds or fails,
            // together with the raw return code.
            IStatistic statistic = ServiceFacade.get(IStatistic.class);
            if (statistic != null) {
                statistic.logDevBI(initialized ? "P2PInitSuccess" : "P2PInitFail", "brand", "thunder", "ret", ret);
            }
        }
        return initialized;
    }

    private boolean isSdkBlocked() {
        if (DeviceUtils.isVivo()) {
            // Only vivo devices on API levels 34 and 35 count as blocked.
            return Build.VERSION.SDK_INT == 34 || Build.VERSION.SDK_INT == 35;
        }
        return false;
    }

    private boolean allowCellularPcdn(String host) {
        // If the data package proxy is available, cellular PCDN is refused outright.
        if (DataPackageProxy.isProxyAvailable()) {
            return false;
        }
        if (host.matches("^d(\\d+)c?(\\.)media(\\.)example$")) {
            ICustomConfig config = ServiceFacade.get(ICustomConfig.class);
            if (config != null) {
                // The switch defaults to true, so d hosts pass on cellular whenever the config
                // service exists, unless it is turned off.
                return config.getMainAppCustomConfig(true, "network#thunderPcdn4g") || cellularPcdnAllowed;
            }
        }

        return cellularPcdnAllowed;
    }

    private boolean useThunderStrategy() {
        ICustomConfig config = ServiceFacade.get(ICustomConfig.class);
        // Off unless custom config turns it on.
        return config != null && config.getMainAppCustomConfig(false, "network#thunderPCDNStrategy");
    }

    public static void reportCdnTag(Object request, String key, String value) {
        // Anything that is not a GetRequest, including null, is ignored, so tagging does nothing
        // for callers without a request.
        if (request instanceof GetRequest) {
            ((GetRequest) request).addCdnTag(new CdnTagEntity(key, value));
        }
    }

    @NonNull
    public AudioP2PDowngradeParameter getDowngradeParameter() {
        return NetworkExperimentConfig.getInstance().getDowngradeParameter();
    }

    public boolean canUseP2P(String url) {
        return checkP2PUrl(url, null);
    }

    public boolean checkP2PUrl(String url, Object request) {
        // Each rejection tags the request with its reason under the "p2pnet" key.
        if (StringUtils.isBlank(url) || !initialized) {
            reportCdnTag(request, "p2pnet", "init");
            return false;
        }
        if (IpStackDetector.getInstance().isIpv6Only()) {
            reportCdnTag(request, "p2pnet", "ipv6only");
            return false;
        }

        // On cellular, only the cellular policy decides. The host patterns below are not checked,
        // so any host can pass when cellularPcdnAllowed is set.
        if (NetworkTypeHolder.INSTANCE.isCellular()) {
            boolean cellularPcdn = allowCellularPcdn(url);
            if (!cellularPcdn) {
                reportCdnTag(request, "p2pnet", "cellular");
            }
            return cellularPcdn;
        } else {
            // On other networks, m, v, sv, d and vodnode hosts qualify, with or without the "c"
            // suffix. For example, v3c.media.example passes and s3.media.example does not.
            boolean pcdn = url.matches("^m(\\d+)c?.media.example$")
                    || url.matches(pcdnUrlPattern)
                    || url.matches("^d(\\d+)c?(\\.)media(\\.)example$");
            if (pcdn) {
                reportCdnTag(request, "p2pnet", "pcdn");
            }
            return pcdn;
        }
    }

    public void checkEmptyUrl(String url, int position, int cacheState) {
        if (TextUtils.isEmpty(url)) {
        }
    }

    public boolean canUseP2PForMusic(String url, Object request) {
        // Also requires an m host, request strategy group "t8" and a retry group other than "c".
        // The general check runs first, so its reason tag is always recorded.
        return checkP2PUrl(url, request) &&
                url.matches("^m(\\d+)c?.media.example$")
                && TextUtils.equals(getRequestStrategy(), "t8")
                && !TextUtils.equals(getRetryStrategy(), "c");
    }

    @NonNull
    public String getRetryStrategy() {
        return NetworkExperimentConfig.getInstance().getPcdnRetryGroup();
    }

    @Override
    public void onReceiveNetworkState(int oldState, int newState, NetworkInfo networkInfo) {
        String message = "onReceiveNetworkState oldState" + oldState + "newState" + newState + "networkInfo" + networkInfo;
        // The SDK is notified only after a successful init.
        if (this.initialized) {
            XYVodSDK.b();
        }
    }

    public String buildPlayUrl(String url, boolean allowP2P, boolean legacyP2P, boolean legacyPcdn) {
        // 是否启用迅雷策略
        int openType;
        // With the Thunder strategy, openType is 2 when P2P is allowed and 1 otherwise, and the
        // legacy flags are ignored. Without it, legacyP2P gives 4, then legacyPcdn gives 8, then
        // the same 2 or 1.
        if (useThunderStrategy()) {
            openType = allowP2P ? 2 : 1;
        } else {
            if (legacyP2P) {
                openType = 4;
            } else if (legacyPcdn) {
                openType = 8;
            } else {
                openType = allowP2P ? 2 : 1;
            }
        }
        return XYVodSDK.f(url, openType);
    }

    @NonNull
    public String getRequestStrategy() {
        return NetworkExperimentConfig.getInstance().getXunleiStrategyGroup();
    }

    public boolean shouldSkipP2P(Object meta, String url) {
        // Returns true only for a GetRequest whose isUseCdn is false and whose URL passes
        // checkP2PUrl. Other requests are tagged "skip".
        final boolean useP2P = meta instanceof GetRequest && !((GetRequest) meta).isUseCdn();
        if (!useP2P) {
            reportCdnTag(meta, "p2pnet", "skip");
        }
        return useP2P && getInstance().checkP2PUrl(url, meta);
    }

}
