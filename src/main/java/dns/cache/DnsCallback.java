/*
 * Callback for receiving a NetworkEnvironment value from its caller.
 */
package dns.cache;

import com.netease.httpdns.module.NetworkEnvironment;

public interface DnsCallback {
    void onResult(final NetworkEnvironment networkEnvironment);
}
