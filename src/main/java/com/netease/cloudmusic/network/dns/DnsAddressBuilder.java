/*
 * Turns a host name and its list of IP strings into InetAddress objects labelled with that host;
 * null or empty input, or a null host, yields an empty mutable list.
 */
package com.netease.cloudmusic.network.dns;

import android.text.TextUtils;

import com.netease.cloudmusic.network.utils.NetLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class DnsAddressBuilder {

    public static List<InetAddress> buildAddresses(String host, List<String> ips) throws UnknownHostException {
        if (ips == null || ips.isEmpty() || host == null) {
            return new ArrayList<>();
        }
        ArrayList<InetAddress> resultV4 = new ArrayList<>(ips.size());
        // Iterates over a copy, so later changes to the caller's list do not disturb the loop.
        ArrayList<String> ipsClone = new ArrayList<>();
        ipsClone.addAll(ips);
        for (String ip : ipsClone) {
            if (!TextUtils.isEmpty(ip)) {
                // getByName parses the IP text and getByAddress pairs its raw bytes with host, so
                // each address reports host as its name; empty strings are skipped, while an
                // invalid entry throws and no list is returned.
                resultV4.add(InetAddress.getByAddress(host, InetAddress.getByName(ip).getAddress()));
            }
            // Runs inside the loop, so the partial list is logged after each entry.
            NetLog.debug(host + ":\n" + resultV4.toString());
        }
        return resultV4;
    }
}
