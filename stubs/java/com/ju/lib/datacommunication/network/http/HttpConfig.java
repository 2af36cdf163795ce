// Stand-in for the partner HTTP library's settings (not served): timeouts and the HTTP-DNS switch; the other settings keep their defaults.
package com.ju.lib.datacommunication.network.http;

import android.content.Context;

import com.ju.lib.datacommunication.network.http.impl.AbsInterceptor;

import java.io.File;
import java.util.List;

import okhttp3.Interceptor;

public class HttpConfig {
    private long connectTimeout = 10000L;
    private long readTimeout = 10000L;
    private boolean httpDnsEnabled;
    private String dnsAccountId;
    private File dnsFolder;

    public HttpConfig() {
    }

    public HttpConfig(HttpConfig other) {
        connectTimeout = other.connectTimeout;
        readTimeout = other.readTimeout;
        httpDnsEnabled = other.httpDnsEnabled;
        dnsAccountId = other.dnsAccountId;
        dnsFolder = other.dnsFolder;
    }

    public HttpConfig connectTimeout(long millis) {
        connectTimeout = millis;
        return this;
    }

    public HttpConfig readTimeout(long millis) {
        readTimeout = millis;
        return this;
    }

    public HttpConfig dnsConfig(boolean enabled, String accountId, File folder) {
        httpDnsEnabled = enabled;
        dnsAccountId = accountId;
        dnsFolder = folder;
        return this;
    }

    public long getConnectTimeout() { return connectTimeout; }
    public long getReadTimeout() { return readTimeout; }
    public long getWriteTimeout() { return 0; }
    public long getCallTimeout() { return 0; }
    public boolean isLogEnabled() { return false; }
    public long getCacheSize() { return 0; }
    public File getCacheDir() { return null; }
    public boolean isHttpDnsEnabled() { return httpDnsEnabled; }
    public String getDnsServerUrl() { return null; }
    public Context getContext() { return null; }
    public String getDnsAccountId() { return dnsAccountId; }
    public String getDnsSecretKey() { return null; }
    public List<String> getDnsPreResolveHosts() { return null; }
    public long getDnsCacheTime() { return 0; }
    public long getDnsTimeout() { return 0; }
    public INetworkConnectDetector getNetworkConnectDetector() { return null; }
    public File getDynamicAddressFile() { return null; }
    public boolean isDefaultDynamicAddress() { return true; }
    public String getAppKey() { return null; }
    public String getAppSecret() { return null; }
    public List<AbsInterceptor> getInterceptors() { return null; }
    public List<Interceptor> getOkInterceptors() { return null; }
}
