// Stand-in for the partner HTTP library's HTTP-DNS settings (not served): bounds for the lookup timeout and cool time.
package com.ju.lib.datacommunication.network.http.dns;

import com.ju.lib.datacommunication.network.http.impl.HttpStackImpl;

public class HttpDnsConfig {
    /** The lookups go through the given stack; the total timeout is kept by the stack's own settings. */
    public static HttpStackImpl create(long totalTimeoutMillis, HttpStackImpl http) {
        return http;
    }

    public static double checkTimeout(double seconds) {
        return seconds > 0 ? Math.min(seconds, 10) : 1.2;
    }

    public static int checkCoolTime(int seconds) {
        return seconds >= 0 ? seconds : 180;
    }
}
