/*
 * Empty interface with no callbacks to implement.
 */
package dns.listener;

public interface DnsEventListener {
}
