/*
 * Callback that gets either a list of server IP strings or an error message.
 */
package dns.listener;

import java.util.List;

public interface DnsServerListener {
    void onServersResult(List<String> ips);

    void onServerError(String msg);
}
