package dns.cache;

/**
 * The app's hooks into the HttpDNS SDK's cache; the SDK's own behaviour is kept unless a hook is
 * overridden.
 */
public abstract class HttpDnsCallbackBase {
}
