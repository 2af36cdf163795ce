// Stand-in for the partner HTTP library's HTTP-DNS resolver (not served; its lookup server is the partner's): resolves through the system resolver and keeps the answers.
package com.ju.lib.datacommunication.network.http.dns;

import android.content.Context;
import android.os.SystemClock;

import com.ju.lib.datacommunication.network.http.INetworkConnectDetector;
import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HostInfo;
import com.ju.lib.datacommunication.network.http.core.HttpStack;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDns implements HttpStack.Dns {
    public static final String TAG = "HTTP2.HttpDns";

    private final Map<String, HostInfo> hosts = new ConcurrentHashMap<>();

    public HttpDns(HiHttpClient client, String serverUrl, Context context, String accountId, String secretKey,
                   List<String> preResolveHosts, long cacheTime, long timeout, INetworkConnectDetector detector) {
    }

    @Override
    public HostInfo resolve(String host) {
        HostInfo info = hosts.get(host);
        if (info != null) {
            return info;
        }
        try {
            List<String> ips = new ArrayList<>();
            for (InetAddress a : InetAddress.getAllByName(host)) {
                ips.add(a.getHostAddress());
            }
            info = new HostInfo.Builder().setHost(host).setTtl(60).setTime(SystemClock.elapsedRealtime())
                    .setIps(ips).build();
            hosts.put(host, info);
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public HostInfo getHostInfo(String host) {
        return resolve(host);
    }

    @Override
    public void updateHostInfo(String host, HostInfo info) {
        if (info == null) {
            hosts.remove(host);
        } else {
            hosts.put(host, info);
        }
    }

    @Override
    public void removeHost(String host) {
        hosts.remove(host);
    }
}
