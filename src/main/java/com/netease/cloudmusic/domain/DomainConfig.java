/*
 * Singleton that picks the host names used for app API calls, BI and APM logging, resources and
 * playback, building most of them from the ServerUrls2 default domain. initDomains fills the
 * inherited domain fields (appDomain, apiDomain, lookDomain, lookApiDomain, the BI log domains,
 * resourceDomain, apmLogApiDomain). setRootDomain saves a new domain, reseeds ServerUrls and then
 * calls initDomains, so the fields follow the change. The static host fields are shared state that
 * initDomains reassigns, so later reads see the A/B-test and release overrides.
 */
package com.netease.cloudmusic.domain;

import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.ServerUrls;
import com.netease.cloudmusic.utils.ServerUrls2;

public class DomainConfig extends com.netease.cloudmusic.network.domain.DomainConfig {
    private static final String mainDomain = ServerUrls2.defaultDomain;
    private static final String domainKey = ServerUrls2.secondaryDomain;
    private static final String fallbackDomain = ServerUrls.defaultPlayDomain;
    private static final String defaultDomain = ServerUrls.defaultDomain;
    /**
     * Prefixed hosts computed once at class load; initDomains may reassign the interface-TV, log
     * and APM ones.
     */
    private static String interfaceTvDomain = "interfacetv." + mainDomain;
    private static String logDomain = "clientlog." + mainDomain;
    private static String apmDomain = "apm." + mainDomain;
    private static String api2Domain = "api2." + mainDomain;
    private static String plDomain = "pl." + mainDomain;

    /**
     * Created eagerly at class load, after the host strings above; the private constructor keeps
     * this the single instance.
     */
    private static DomainConfig instance = new DomainConfig();

    private DomainConfig() {}

    public static DomainConfig getInstance() {
        return instance;
    }

    @Override
    public boolean isSpecialUrl(String baseUrl) {
        // Matches a bare host name only: clientlog followed by any letters or digits (e.g.
        // clientlog3) under media.vendor.example, or exactly openapi.media.vendor.example; a
        // scheme, port or path makes it fail, and a null baseUrl throws.
        return baseUrl.matches("^clientlog[a-zA-Z0-9]*\\.media\\.vendor\\.example$|^openapi\\.media\\.vendor\\.example$");
    }

    public String resolveDomain(boolean resolveVar, boolean checkSpecialDomain, String url) {
        // Builds against the BI log host chosen in initDomains, then hands the result to
        // onUrlBuilt before returning it.
        String baseUrl = buildUrl(resolveVar, getBiLogApiDomain(), checkSpecialDomain, url);
        onUrlBuilt(baseUrl);
        return baseUrl;
    }

    public boolean isMusicDomain() {
        // Substring test, so any subdomain of media.vendor.example also counts.
        return appDomain.contains("media.vendor.example");
    }

    public boolean isMainDomain() {
        return mainDomain.equalsIgnoreCase(appDomain);
    }

    @Override
    public void setRootDomain(String domain) {
        IotLogger.recordDebug("CMDomainConfig", "changeDomain：" + domain);
        // Saves first, then lets ServerUrls take the domain as the play domain and recompute, so
        // initDomains below reads the updated saved and play domains.
        com.netease.cloudmusic.utils.DomainConfig.setSavedDomain(domain);
        ServerUrls.setPlayDomain(domain);
        ServerUrls.initDomains();
        initDomains();
    }

    @Override
    public String getReleaseDomain() {
        return mainDomain;
    }

    @Override
    public String getPathSuffix() {
        // Exact, case-sensitive comparison here, unlike isMainDomain; any other app domain gives
        // the games host.
        return mainDomain.equals(getAppDomain()) ? mainDomain : "games.vendor.example";
    }

    @Override
    public String getWebDomain() {
        return "games.vendor.example";
    }

    @Override
    public void initDomains() {
        IABTestManager abTestManager = ServiceFacade.get(IABTestManager.class);
        // A missing A/B test service counts as not in the group.
        boolean is3Operator = abTestManager != null && abTestManager.checkBelongGroupT("FH-3operators");
        if (is3Operator) {
            logDomain = "clientlog3."+DomainConfig.mainDomain;
            apmDomain = "apm3."+DomainConfig.mainDomain;
            interfaceTvDomain = "interfacetv."+DomainConfig.mainDomain;
        }
        // Logged before the release override below, so these may not be the final values.
        IotLogger.recordDebug("CMDomainConfig", "BI_LOG_ONLINE_DOMAIN：" + logDomain);
        IotLogger.recordDebug("CMDomainConfig", "APM_LOG_ONLINE_DOMAIN：" + apmDomain);
        IotLogger.recordDebug("CMDomainConfig", "API_ONLINE_DOMAIN：" + interfaceTvDomain);
        // In a release build whose main domain is not media.vendor.example, the A/B choice is
        // replaced: API calls go straight to mainDomain and logs to fixed clientlog3/apm3 hosts.
        if (! AppUtils.isDebuggable() && !DomainConfig.mainDomain.equals("media.vendor.example")) {
            interfaceTvDomain = DomainConfig.mainDomain;
            logDomain = "clientlog3.media.vendor.example";
            apmDomain = "apm3.media.vendor.example";
        }
        // Debug builds honour a saved domain stored under domainKey; release builds always use the
        // fixed hosts.
        if(AppUtils.isDebuggable()) {
            appDomain = com.netease.cloudmusic.utils.DomainConfig.getSavedDomainOrDefault(domainKey);
            lookApiDomain = ServerUrls.getPlayDomain();
            // Example: a saved domain equal to mainDomain sends API calls to interfaceTvDomain;
            // any other saved host is used directly.
            apiDomain = DomainConfig.mainDomain.equalsIgnoreCase(appDomain)? interfaceTvDomain: appDomain;
            lookDomain = defaultDomain.equalsIgnoreCase(lookApiDomain)? fallbackDomain: lookApiDomain;
        } else {
            appDomain = DomainConfig.mainDomain;
            lookDomain = fallbackDomain;
            apiDomain = interfaceTvDomain;
            lookApiDomain = defaultDomain;
        }
        // On the main domain, logs and resources get their dedicated hosts; on any other app
        // domain, all of them go to apiDomain.
        if (DomainConfig.mainDomain.equalsIgnoreCase(appDomain)) {
            biEncryptLogApiDomain = biLogApiDomain = logDomain;
            resourceDomain = plDomain;
        } else {
            biEncryptLogApiDomain = biLogApiDomain = apiDomain;
            resourceDomain = apiDomain;
        }
        apmLogApiDomain = apmDomain;
        IotLogger.recordDebug("CMDomainConfig", "initDomain");
    }
}
