package lib.sdk.httpdns.util;

import java.util.regex.Pattern;

/**
 * Tells IP literals apart.
 */
public class IpAddressUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isIpv4(String host) {
        return host != null && IPV4.matcher(host).matches();
    }

    /** An IPv6 literal, with or without brackets. */
    public static boolean isIpv6(String host) {
        if (host == null) {
            return false;
        }
        String h = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
        return h.indexOf(':') >= 0 && h.matches("^[0-9a-fA-F:.]+(%\\w+)?$");
    }
}
