/*
 * Holds the host names the network layer talks to and turns them into URLs. Subclasses fill the
 * fields in initDomains. The build methods join a scheme, a host, an /api/ or /eapi/ prefix and a
 * path, then pass the result to the onUrlBuilt hook. The host checks compare request hosts with
 * the configured API hosts, ignoring case and a port on the configured side.
 */
package com.netease.cloudmusic.network.domain;

import android.text.TextUtils;

import com.netease.cloudmusic.network.HttpsSettings;
import com.netease.cloudmusic.utils.AppUtils;

public abstract class DomainConfig {

    /**
     * lookDomain：look-域名
     * lookDomainDefault： look-域名默认值
     * lookApiDomain: look-api域名
     * apiDomain：api域名
     * biLogApiDomain： bi域名
     * apmLogApiDomain: apm域名
     * rootDomain：主域名，为空时使用 appDomain
     */
    protected String lookDomain;
    /**
     * Base-class field initializers run before the constructor calls initDomains, so these
     * defaults are already set there and a subclass may overwrite them.
     */
    protected String lookDomainDefault = "look.streaming.example";
    protected String lookApiDomain;
    protected String apiDomain;
    /**
     * The backup API host: getBackupApiHost returns it, and isApiHost accepts it as well as
     * apiDomain.
     */
    protected String apiDomainDefault = "api2.streaming.example";
    protected String biLogApiDomain;
    protected String biEncryptLogApiDomain;
    protected String apmLogApiDomain;
    protected String rootDomain;
    protected String resourceDomain;
    /**
     * 应用域名
     */
    protected String appDomain;


    protected DomainConfig() {
        // initDomains runs before the subclass's own field initializers, so subclass fields
        // assigned where they are declared are still unset inside it and may be overwritten after
        // it returns.
        initDomains();
    }


    /**
     * 子类初始化各种域名
     */
    public abstract void initDomains();

    public abstract void setRootDomain(String rootDomain);

    /**
     * 返回 release 环境域名
     */
    public abstract String getReleaseDomain();

    /**
     * 返回 url 后缀
     */
    public abstract String getPathSuffix();

    /**
     * 返回 web域名
     */
    public abstract String getWebDomain();

    private String buildScheme(boolean isProtocolHttps) {
        String url = "http";
        if (isProtocolHttps) {
            url += "s";
        }
        url += "://";
        return url;
    }

    private String buildApiPath(boolean isEncrypt) {
        String api = "/api/";
        if (isEncrypt) {
            api = "/eapi/";
        }
        return api;
    }

    protected String buildUrl(boolean isProtocolHttps, String domain, boolean isEncrypt, String path) {
        return buildScheme(isProtocolHttps) + domain + buildApiPath(isEncrypt) + path;
    }


    public String getApiDomain() {
        return apiDomain;
    }


    /**
     * 构建日志上传地址
     */
    public String buildApmLogUrl(boolean isProtocolHttps, boolean isEncrypt, String apiPath) {
        String url = buildUrl(isProtocolHttps, getApmLogApiDomain(), isEncrypt, apiPath);
        onUrlBuilt(url);
        return url;
    }

    public String getApmLogApiDomain() {
        return apmLogApiDomain;
    }

    /**
     * API的显示地址
     */
    public String getDefaultUrl() {
        // In debuggable builds the scheme follows the HTTPS setting; in other builds it is always
        // https. The empty path leaves the URL ending in /api/.
        return buildUrl(AppUtils.isDebuggable() ? HttpsSettings.isApiHttpsEnabled() : true, apiDomain, false, "");
    }


    public String buildApiUrl(boolean isProtocolHttps, boolean isEncrypt, String apiPath) {
        String url = buildUrl(isProtocolHttps, getApiDomain(), isEncrypt, apiPath);
        onUrlBuilt(url);
        return url;
    }

    public String getAppDomain() {
        return appDomain;
    }

    /**
     * 构建打点域名
     */
    public String buildBiLogUrl(boolean isProtocolHttps, boolean isEncrypt, String apiPath) {
        String url = buildUrl(isProtocolHttps, getBiLogApiDomain(), isEncrypt, apiPath);
        onUrlBuilt(url);
        return url;
    }

    public String buildBiEncryptLogUrl(boolean isProtocolHttps, boolean isEncrypt, String apiPath) {
        String url = buildUrl(isProtocolHttps, getBiEncryptLogApiDomain(), isEncrypt, apiPath);
        onUrlBuilt(url);
        return url;
    }

    public String getBiEncryptLogApiDomain() {
        return biEncryptLogApiDomain;
    }

    public String getBiLogApiDomain() {
        return biLogApiDomain;
    }


    public String getLookApiDomain() {
        return lookApiDomain;
    }

    public String buildLookApiUrl(boolean isProtocolHttps, boolean isEncrypt, String apiPath) {
        // Unlike the other builders, this one reads the field directly, so an overriding
        // getLookApiDomain is bypassed.
        String url = buildUrl(isProtocolHttps, lookApiDomain, isEncrypt, apiPath);
        onUrlBuilt(url);
        return url;
    }


    public String getLookDomain() {
        return lookDomain;
    }

    public String getLookDomainDefault() {
        return lookDomainDefault;
    }

    @Override
    public String toString() {
        // Calls the abstract getReleaseDomain, so the output depends on the subclass; the labels
        // here do not match the field names.
        return "AbsDomainConfig{\nmReleaseDomain='" + getReleaseDomain() + "\nmAppDomain='" + appDomain + "\nmRootDomain='" + rootDomain
                + "\nmAPIDomain='" + apiDomain + "\nmLookDomain='" + lookDomain + "\nmLookAPIDomain='" + lookApiDomain + "\nmBILogApiDomain='" + biLogApiDomain
                + "\nmBIEncryptLogApiDomain='" + biEncryptLogApiDomain + "\nmAPMLogApiDomain='" + apmLogApiDomain + "\n}";
    }


    public String getResourceDomain() {
        return resourceDomain;
    }


    /** The API host requests go to. */
    public String getMainApiHost() {
        return apiDomain;
    }

    /** The default API host, the backup when another one is set. */
    public String getBackupApiHost() {
        return apiDomainDefault;
    }

    /** The other API host (the look API). */
    public String getExtraApiHost() {
        return lookApiDomain;
    }

    public String getSecondaryApiHost() {
        return getExtraApiHost();
    }

    public String getBiHost() {
        return biLogApiDomain;
    }

    public String getApmHost() {
        return apmLogApiDomain;
    }

    /** Whether host is the API host or its backup, ignoring case and the domain's port. */
    public boolean isApiHost(String host) {
        // Only the configured side goes through hostOf, so a configured "api.host:8080" matches
        // the request host "api.host". The host argument is compared as given, port included.
        return host != null && (host.equalsIgnoreCase(hostOf(apiDomain)) || host.equalsIgnoreCase(hostOf(apiDomainDefault)));
    }

    /** The host of a configured domain, without the port a debug domain may carry (a cookie's domain has none). */
    public static String hostOf(String domain) {
        if (domain == null) {
            return null;
        }
        int port = domain.lastIndexOf(':');
        // The port is cut only when the string has exactly one colon and it is not the first
        // character. "h:8080" gives "h", while "::1", ":80" and "a:b:c" are returned whole.
        return port > 0 && domain.indexOf(':') == port ? domain.substring(0, port) : domain;
    }

    /** Whether host is one the API settings (https, cookies, retry) apply to. */
    public boolean isMatchedHost(String host) {
        return isApiHost(host);
    }

    /** Whether host is the resource (CDN) domain, ignoring case. */
    public boolean isResourceDomain(String host) {
        // A null resourceDomain never matches, and a null host gives false because
        // equalsIgnoreCase(null) is false.
        return resourceDomain != null && resourceDomain.equalsIgnoreCase(host);
    }


    public String getRootDomain() {
        // A null or empty rootDomain falls back to appDomain, which may itself be null.
        if (TextUtils.isEmpty(rootDomain)) {
            return appDomain;
        }
        return rootDomain;
    }


    // ----------------------

    /**
     * url 构建完成后的回调，默认空实现
     *
     * @param url
     */
    protected void onUrlBuilt(String url) {

    }


    /**
     * 是否与 appDomain 或 apiDomain 相同（忽略大小写）
     *
     * @param url
     * @return
     */
    public boolean isAppOrApiDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Compares the whole string, ignoring case, so a full URL with a scheme or path never
        // matches. appDomain and apiDomain must be non-null here.
        return appDomain.equalsIgnoreCase(url) || apiDomain.equalsIgnoreCase(url);
    }

    /**
     * 是否以当前的 url 后缀结尾
     *
     * @param url
     * @return
     */
    public boolean endsWithPathSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Needs getPathSuffix to be non-null; an empty suffix makes every non-empty url match.
        return url.endsWith(getPathSuffix());
    }

    public boolean isSpecialUrl(String url) {
        return false;
    }

}
