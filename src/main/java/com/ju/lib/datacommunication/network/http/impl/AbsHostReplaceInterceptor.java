/*
 * Rewrites request hosts to a domain taken from system settings, for use as a base by concrete
 * interceptors. intercept passes the request through unchanged when that domain is null or empty.
 * Otherwise it hands control to the subclass's doIntercept, which can use toReplacedHost,
 * isKnownHost and isVendorHost to decide on a new host and build it.
 */
package com.ju.lib.datacommunication.network.http.impl;

import android.text.TextUtils;

import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

public abstract class AbsHostReplaceInterceptor extends AbsInterceptor {

    // 已知域名列表
    private static List<String> knownHosts = new ArrayList<>();

    static {
        knownHosts.add("lbgs.vendor.example");
        // Only the all-lowercase and all-uppercase spellings are stored, so a mixed-case host is
        // not matched by isKnownHost.
        knownHosts.add("lbgs.vendor.example".toUpperCase());
    }


    // 域名
    private final String systemSettingsHost;

    public AbsHostReplaceInterceptor(String systemSettingsHost) {
        this.systemSettingsHost = systemSettingsHost;
        HttpLog.info(getLogTag(), "HostReplaceInterceptor(), systemSettingsHost = ", systemSettingsHost);
    }


    protected abstract String getLogTag();

    /**
     * Prefixes the first label with "vendor-", drops the last two labels and
     * appends the system settings host instead.
     */
    protected String toReplacedHost(String host) {
        if (null == host) {
            return null;
        }

        // Example with systemSettingsHost "x.tv": "api.foo.bar.com" splits into four labels, the
        // loop adds only "foo", and the result is "vendor-api.foo.x.tv". Hosts with fewer than
        // three labels, such as "foo.com", come back unchanged.
        String[] hostArray = host.split("[.]");
        if (hostArray.length < 3) {
            return host;
        }

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("vendor-");
        stringBuffer.append(hostArray[0]);
        for (int i = 1; i < hostArray.length - 2; i++) {
            stringBuffer.append(".");
            stringBuffer.append(hostArray[i]);
        }
        stringBuffer.append(".").append(systemSettingsHost);
        return stringBuffer.toString();
    }

    protected boolean isKnownHost(String host) {
        // The match is exact and case-sensitive against the static list.
        return knownHosts.contains(host);
    }

    protected boolean isVendorHost(String host) {
        // The host must be non-null, because endsWith is called on it directly.
        return host.endsWith(".vendor.example") || host.endsWith(".vendor.example".toUpperCase());
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        // A null or empty settings host turns rewriting off for every request.
        if (TextUtils.isEmpty(systemSettingsHost)) {
            return chain.proceed(chain.request());
        } else {
            return doIntercept(chain);
        }
    }

    protected abstract Response doIntercept(Chain chain) throws IOException;

}
