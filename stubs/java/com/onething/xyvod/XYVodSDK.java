// Stand-in for the PCDN/P2P video SDK XYVodSDK (not served, native): no peer network is present here, so init reports failure
// and play URLs are handed back unchanged, to be fetched directly.
package com.onething.xyvod;

public class XYVodSDK {
    /** The host's DNS callback: the IPs to use for a host. */
    public interface c_2 {
        String[] a(String host);
    }

    /** Init; -1 means the SDK could not start. */
    public static int a(String config, String host, boolean debug, int port) {
        return -1;
    }

    /** Network changed. */
    public static void b() {
    }

    /** Log level. */
    public static void c(int level) {
    }

    /** User agent. */
    public static void d(String ua) {
    }

    /** DNS callback. */
    public static void e(c_2 resolver) {
    }

    /** The URL to play through the SDK: the same URL, played directly. */
    public static String f(String url, int openType) {
        return url;
    }
}
