/*
 * Configures GET requests aimed at CDN hosts: the scheme, the interceptors, redirect following,
 * and the cache and retry flags that other code reads. The constructor sets the method, installs
 * interceptors and sets redirect following from remote config. Overrides of addInterceptors or
 * getConfigKey therefore run before a subclass's own field initializers. HTTPS for urls without a
 * scheme comes from the inherited check, a debug-only setting, or an A/B group read once per class
 * load.
 */
package com.netease.cloudmusic.network.request;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.cloudmusic.abtest2.IABTestManager;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.network.HttpsSettings;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.interceptor.CdnFlowFreeInterceptor;
import com.netease.cloudmusic.network.interceptor.CdnHttpsInterceptor;
import com.netease.cloudmusic.network.interceptor.CdnInterceptor;
import com.netease.cloudmusic.network.utils.CdnUrlUtils;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.utils.AppUtils;

import java.util.Set;

import okhttp3.Interceptor;

public abstract class GetRequest<R extends GetRequest> extends CdnRequest<R> {

    /**
     * Read once when the class loads; later changes to the group have no effect until the class is
     * loaded again in a new process.
     */
    private static final boolean cdnHttpsEnabled = ServiceFacade.get(IABTestManager.class).checkBelongGroupT("aosCDNHttps");

    static {
        NetLog.debugWithTag("CDN_HTTPS", cdnHttpsEnabled + "");
    }

    private boolean cacheOnly = false;
    private boolean noCache = false;
    private KeyProvider cacheKeyProvider;

    private int retryCount2 = 0;

    public GetRequest(String uri) {
        super(uri);
        this.path = "GET";
        addInterceptors();
        setFollowRedirects(isCdnRedirectEnabled());
    }

    public int getRetryCount2() {
        return retryCount2;
    }

    public boolean isCdnHost() {
        return CdnUrlUtils.isCdnHost(this.uri == null ? null : this.uri.getHost());
    }

    private boolean retryable = false;

    public boolean isRetryable() {
        return retryable;
    }

    public boolean isNoCache() {
        return noCache;
    }

    public boolean isCacheOnly() {
        return cacheOnly;
    }

    private boolean forceRedirect = false;

    public boolean isForceRedirect() {
        return forceRedirect;
    }

    public abstract boolean allowsCdnRedirect();

    private boolean useCdn = false;

    public boolean isUseCdn() {
        return useCdn;
    }

    public final boolean isUntrustedRequest() {
        return isCdnHost();
    }

    /**
     * Side effect: marks the request cache-only before returning the provider's key, or null when
     * no provider is set.
     */
    public String getCacheKey() {
        setCacheOnly(true);
        return cacheKeyProvider != null ? cacheKeyProvider.getKey() : null;
    }

    public R setCacheKeyProvider(KeyProvider provider) {
        this.cacheKeyProvider = provider;
        return (R) this;
    }

    public R setRetryCount(int retryCount) {
        // Stored in retryCount2, which getRetryCount2 exposes.
        this.retryCount2 = retryCount;
        return (R) this;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public void setCacheOnly(boolean cacheOnly) {
        this.cacheOnly = cacheOnly;
    }

    public void setNoCache(boolean noCache) {
        this.noCache = noCache;
    }

    public R setUseCdn(boolean useCdn) {
        this.useCdn = useCdn;
        return (R) this;
    }


    @Override
    public boolean shouldUseHttps() {
        // Debug builds can force HTTPS through HttpsSettings even when the inherited check says
        // no.
        if (super.shouldUseHttps() || (AppUtils.isDebuggable() && HttpsSettings.isCdnHttpsEnabled())) {
            return true;
        }
        return false;
    }

    /**
     * An empty config key disables redirect following, and a missing config service enables it.
     * Otherwise the remote value decides, with true passed as its default.
     */
    public boolean isCdnRedirectEnabled() {
        boolean enabled = false;
        if (!TextUtils.isEmpty(getConfigKey())) {
            ICustomConfig customConfig = ServiceFacade.get(ICustomConfig.class);
            enabled = customConfig != null ? customConfig.getMainAppCustomConfig(Boolean.TRUE, getConfigKey()).booleanValue() : true;
        }
        return enabled;
    }

    protected String getConfigKey() {
        return "network#cdnRequestRedirect";
    }

    @Override
    public Uri setUri(String url) {
        Uri uri = super.setUri(url);
        if (TextUtils.isEmpty(uri.getScheme())) {
            boolean useHttps = shouldUseHttps() || cdnHttpsEnabled;
            uri = super.setUri(String.format("%s://%s", useHttps ? "https" : "http", url));
        }
        return (uri);
    }

    protected void addInterceptors() {
        Set<Interceptor> interceptors = NetworkManager.getInstance().getConfig().getCdnInterceptors();
        // Configured CDN interceptors replace the built-in ones entirely. With none configured,
        // the HTTPS or plain CDN interceptor is added, followed by the flow-free interceptor.
        if (interceptors == null || interceptors.isEmpty()) {
            if (cdnHttpsEnabled) {
                addInterceptor(new CdnHttpsInterceptor());
            } else {
                addInterceptor(new CdnInterceptor());
            }
            addInterceptor(new CdnFlowFreeInterceptor());
        } else {
            for (Interceptor interceptor : interceptors) {
                addInterceptor(interceptor);
            }
        }
    }
}
