/*
 * Callback for a request outcome: domain, IP, port, protocol and headers, or an error message with
 * code and protocol.
 */
package dns.listener;

import java.util.List;
import java.util.Map;

public interface RequestResultListener {
    void onResult(String domain, String ip, int port, String protocol, Map<String, List<String>> headers);

    void onError(String msg, int errorCode, String protocol);
}
