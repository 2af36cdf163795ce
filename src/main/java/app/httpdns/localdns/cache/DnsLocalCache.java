/*
 * Persists HttpDNS answers in a private preferences file under the key "networkType|host", with
 * the entry's JSON as the value. addDomainInfo writes one key, and clear deletes every key of one
 * network. Each call finds the file through HttpDnsManager's context, and both writes are applied
 * asynchronously by SharedPreferences.
 */
package app.httpdns.localdns.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.httpdns.module.DomainInfo;

import java.util.Map;

import app.httpdns.HttpDnsManager;

/**
 * HttpDNS answers kept across starts, one entry per network and host (the entry's JSON), in the
 * SDK's preferences file.
 */
public class DnsLocalCache {
    private static final String PREFS = "httpdns_local_cache";
    private static final DnsLocalCache instance = new DnsLocalCache();

    public static DnsLocalCache getInstance() {
        return instance;
    }

    /**
     * Null until HttpDnsManager has a context; both writers then return without doing anything.
     */
    private SharedPreferences prefs() {
        Context context = HttpDnsManager.getInstance().getContext();
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    public void addDomainInfo(DomainInfo domainInfo) {
        SharedPreferences prefs = prefs();
        if (prefs == null || domainInfo == null) {
            return;
        }
        // For example, network "wifi" and host "a.com" give the key "wifi|a.com"; a later answer
        // for the same pair replaces the earlier one.
        prefs.edit().putString(domainInfo.getNetworkType() + "|" + domainInfo.getHost(), domainInfo.toJson()).apply();
    }

    /** Drops the entries of one network. */
    public void clear(String networkType) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // The trailing "|" keeps network "4g" from also matching a key such as "4g2|a.com".
            if (entry.getKey().startsWith(networkType + "|")) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}
