// Stand-in for the CyberGarage UPnP library's HostInterface (not served): the host's addresses, here this machine's loopback only.
package org.cybergarage.net;

import java.net.InetAddress;

public class HostInterface {
    public static final int IPV4_BITMASK = 0x0001;
    public static final int IPV6_BITMASK = 0x0010;

    /** The addresses a device binds to: the IPv4 and/or IPv6 loopback, as ipfilter asks; interfaces is ignored. */
    public static InetAddress[] getInetAddress(int ipfilter, String[] interfaces) {
        try {
            if ((ipfilter & IPV6_BITMASK) != 0 && (ipfilter & IPV4_BITMASK) == 0) {
                return new InetAddress[]{InetAddress.getByName("::1")};
            }
            return new InetAddress[]{InetAddress.getByName("127.0.0.1")};
        } catch (java.net.UnknownHostException e) {
            return null;
        }
    }
}
