/*
 * Mutable settings handed to HttpDnsResolver.applyConfig: a list of host patterns, the resolver
 * server host, and flags for fallback, refreshing, refreshing of expiring entries, persistence and
 * caching.
 */
package com.netease.cloudmusic.network.dns;

import java.util.List;

/**
 *  Httpdns配置
 */
public class HttpDnsConfig2 {

    /**
     * Null until set; HttpDnsManager fills it with host regular expressions, not addresses.
     */
    private List<String> ipList;
    /**
     * Off by default; HttpDnsManager turns it on when the httpdns switch is on and updates it when
     * that switch changes.
     */
    private boolean fallbackEnabled;
    private boolean refreshEnabled   = true;
    private boolean refreshExpiring  = true;
    /**
     * persistEnabled, cacheEnabled and fallbackHost have getters but no setters here, so they keep
     * these defaults.
     */
    private boolean persistEnabled   = true;
    private String  serverHost       = "";
    private boolean cacheEnabled     = true;
    private String  fallbackHost     = "";

    public List<String> getIpList() {
        return this.ipList;
    }

    public String getServerHost() {
        return this.serverHost;
    }

    public String getFallbackHost() {
        return this.fallbackHost;
    }

    public boolean getFallbackEnabled() {
        return this.fallbackEnabled;
    }

    public boolean getRefreshEnabled() {
        return this.refreshEnabled;
    }

    public boolean getCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean getRefreshExpiring() {
        return this.refreshExpiring;
    }

    public boolean getPersistEnabled() {
        return this.persistEnabled;
    }

    public void setIpList(List<String> ipList) {
        this.ipList = ipList;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public void setFallbackEnabled(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setRefreshExpiring(boolean refreshExpiring) {
        this.refreshExpiring = refreshExpiring;
    }
}
