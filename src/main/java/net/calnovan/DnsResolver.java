/*
 * Resolves a host name to its textual addresses through the platform resolver, keeping the order
 * the resolver returns them in.
 */
package net.calnovan;

import android.text.TextUtils;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class DnsResolver {

    /**
     * 系统的域名解析
     */
    public static List<String> resolveHostAddresses(String host) {
        // A null or whitespace-only host returns null without a lookup. Lookup failures are
        // printed and also end in null, so callers get null rather than an empty list.
        if (host == null || TextUtils.isEmpty(host.trim())) {
            return null;
        }

        InetAddress[] addressList = null;
        try {
            addressList = InetAddress.getAllByName(host);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (addressList == null || addressList.length == 0) {
            return null;
        }

        int length = addressList.length;
        List<String> ipArray = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            ipArray.add(addressList[i].getHostAddress());
        }
        return ipArray;
    }
}
