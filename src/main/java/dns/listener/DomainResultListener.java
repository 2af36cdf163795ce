/*
 * Callback that gets domain results as a map of DomainInfo keyed by string.
 */
package dns.listener;

import com.netease.httpdns.module.DomainInfo;

import java.util.Map;

public interface DomainResultListener {
    void onDomainsResult(Map<String, DomainInfo> map);
}
