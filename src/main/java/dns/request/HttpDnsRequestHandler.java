package dns.request;

import com.netease.httpdns.module.HttpResponse2;

import java.util.Map;

/**
 * How the HttpDNS SDK sends its requests: the app hands in its own HTTP stack.
 */
public interface HttpDnsRequestHandler {
    HttpResponse2 request(String url, Map<String, String> headers);
}
