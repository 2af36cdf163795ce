package sdk.kit.httpdns.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

import lib.sdk.httpdns.util.IpAddressUtils;

/**
 * What the HttpDNS server is asked about: host names, not IP literals or malformed names.
 */
public class HostValidator {
    private static final Pattern DOMAIN = Pattern.compile(
            "^(?=.{1,253}$)([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z][a-zA-Z0-9-]{0,61}$");

    public static boolean isIpAddress(String host) {
        return IpAddressUtils.isIpv4(host) || IpAddressUtils.isIpv6(host);
    }

    public static boolean isInvalidDomain(String host) {
        return TextUtils.isEmpty(host) || !DOMAIN.matcher(host).matches();
    }
}
