/*
 * Default server addresses inherited by implementers; ServerCache turns each into a port-443
 * ServerAddress.
 */
package dns.config;

public interface DnsConstants {



    String[] DEFAULT_IPV4_SERVERS = new String[]{
            "203.0.113.1",
            "203.0.113.2",
            "203.0.113.3",
            "203.0.113.4"
    };

    String[] DEFAULT_IPV6_SERVERS = new String[]{
            "2001:db8::1",
            "2001:db8::2",
            "2001:db8::3",
            "2001:db8::4"
    };
}
