package com.netease.httpdns.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.httpdns.localdns.cache.DnsLocalCache;
import dns.cache.DomainCache;

/**
 * One host's HttpDNS answer on one network: its IPv4 and IPv6 addresses, their time to live, and
 * whether the server scored them (then they wait, pending, until the scores are in). The /d answer
 * is {"data": [{"host", "ips": [...], "ipsv6": [...], "ttl": seconds, "score": bool}, ...]}.
 */
public class DomainInfo implements Parcelable {
    private static final long DEFAULT_TTL_SECONDS = 600;

    private String host;
    private String networkType;
    private List<String> ips = new ArrayList<>();
    private List<String> ipsV6 = new ArrayList<>();
    private List<String> localIps = new ArrayList<>();
    private long ttl = DEFAULT_TTL_SECONDS;
    private long createdAt = System.currentTimeMillis();
    private boolean score;
    private boolean pending;

    public DomainInfo(String host, String networkType) {
        this.host = host;
        this.networkType = networkType;
    }

    public DomainInfo(DomainInfo other) {
        host = other.host;
        networkType = other.networkType;
        ips = new ArrayList<>(other.ips);
        ipsV6 = new ArrayList<>(other.ipsV6);
        localIps = new ArrayList<>(other.localIps);
        ttl = other.ttl;
        createdAt = other.createdAt;
        score = other.score;
        pending = other.pending;
    }

    protected DomainInfo(Parcel in) {
        host = in.readString();
        networkType = in.readString();
        ips = in.createStringArrayList();
        ipsV6 = in.createStringArrayList();
        localIps = in.createStringArrayList();
        ttl = in.readLong();
        createdAt = in.readLong();
        score = in.readByte() != 0;
        pending = in.readByte() != 0;
    }

    /** The entries of a /d answer, each stamped with the network it was asked on; empty when unreadable. */
    public static List<DomainInfo> parseDomainInfoList(String response, String networkType) {
        if (TextUtils.isEmpty(response)) {
            return Collections.emptyList();
        }
        List<DomainInfo> list = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(response).optJSONArray("data");
            if (data == null) {
                return list;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item == null || TextUtils.isEmpty(item.optString("host"))) {
                    continue;
                }
                DomainInfo info = new DomainInfo(item.optString("host"), networkType);
                info.ips = toList(item.optJSONArray("ips"));
                info.ipsV6 = toList(item.optJSONArray("ipsv6"));
                info.ttl = item.optLong("ttl", DEFAULT_TTL_SECONDS);
                info.score = item.optBoolean("score");
                list.add(info);
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
        return list;
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    public String getHost() {
        return host;
    }

    public String getNetworkType() {
        return networkType;
    }

    /** The addresses to use: IPv4 first, then IPv6, then those the system resolver added. */
    public List<String> getAvailableIps() {
        List<String> all = new ArrayList<>(ips);
        for (String ip : ipsV6) {
            if (!all.contains(ip)) {
                all.add(ip);
            }
        }
        for (String ip : localIps) {
            if (!all.contains(ip)) {
                all.add(ip);
            }
        }
        return all;
    }

    public boolean contains(String ip) {
        return ip != null && getAvailableIps().contains(ip);
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /** Scored addresses that are not settled yet. */
    public boolean isWaiting() {
        return pending;
    }

    public boolean isScore() {
        return score;
    }

    /** No address to use. */
    public boolean isUseless() {
        return getAvailableIps().isEmpty();
    }

    public boolean isCacheExpires() {
        return System.currentTimeMillis() > createdAt + ttl * 1000;
    }

    /** Three quarters of the time to live are gone: time to ask again before it expires. */
    public boolean isCacheAdvent() {
        return System.currentTimeMillis() > createdAt + ttl * 750;
    }

    /** Adds the addresses the system resolver gives for the host. */
    public void mergeLocalDNSResult() {
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                String ip = address.getHostAddress();
                if (!localIps.contains(ip)) {
                    localIps.add(ip);
                }
            }
        } catch (Exception e) {
            // the system resolver has none
        }
    }

    /**
     * Keeps the addresses the network can reach (IPv4 only or IPv6 only drops the others) in the
     * memory and local caches.
     */
    public void saveIps(NetworkEnvironment environment) {
        if (environment == NetworkEnvironment.IPV4) {
            ipsV6.clear();
        } else if (environment == NetworkEnvironment.IPV6) {
            ips.clear();
        }
        DomainCache.getInstance().addDomainInfo(this);
        DnsLocalCache.getInstance().addDomainInfo(this);
    }

    /** The entry as the local cache stores it. */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("host", host);
            json.put("ips", new JSONArray(ips));
            json.put("ipsv6", new JSONArray(ipsV6));
            json.put("ttl", ttl);
            json.put("createdAt", createdAt);
            json.put("score", score);
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeString(networkType);
        dest.writeStringList(ips);
        dest.writeStringList(ipsV6);
        dest.writeStringList(localIps);
        dest.writeLong(ttl);
        dest.writeLong(createdAt);
        dest.writeByte((byte) (score ? 1 : 0));
        dest.writeByte((byte) (pending ? 1 : 0));
    }

    public static final Creator<DomainInfo> CREATOR = new Creator<DomainInfo>() {
        @Override
        public DomainInfo createFromParcel(Parcel in) {
            return new DomainInfo(in);
        }

        @Override
        public DomainInfo[] newArray(int size) {
            return new DomainInfo[size];
        }
    };

    @Override
    public String toString() {
        return "DomainInfo{" + host + ", " + networkType + ", " + getAvailableIps() + "}";
    }
}
