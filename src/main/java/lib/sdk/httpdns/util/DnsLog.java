package lib.sdk.httpdns.util;

import app.log.TaggedLogger;
import net.calnovan.HttpDnsIpc;

/**
 * The HttpDNS SDK's log: the SDK's tagged logger.
 */
public class DnsLog {
    public static final TaggedLogger LOGGER = HttpDnsIpc.logger;

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void error(String message) {
        LOGGER.error(message);
    }
}
