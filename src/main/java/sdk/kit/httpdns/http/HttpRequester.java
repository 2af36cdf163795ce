package sdk.kit.httpdns.http;

import com.netease.httpdns.module.HttpResponse2;

import java.util.Map;

import app.httpdns.HttpDnsManager;
import dns.config.DnsOptions;
import dns.listener.RequestResultListener;
import dns.request.HttpDnsRequestHandler;

/**
 * Sends an HttpDNS request through the request handler the app set in the options, and tells the
 * listener of a failure.
 */
public class HttpRequester {

    public static HttpResponse2 request(String hostName, String url, Map<String, String> headers,
                                        RequestResultListener listener) {
        DnsOptions options = HttpDnsManager.getInstance().getOptions();
        HttpDnsRequestHandler handler = options != null ? options.getHttpRequest() : null;
        HttpResponse2 response;
        if (handler == null) {
            response = new HttpResponse2(-1, "no http request handler");
        } else {
            try {
                response = handler.request(url, headers);
            } catch (Exception e) {
                response = new HttpResponse2(-1, String.valueOf(e));
            }
            if (response == null) {
                response = new HttpResponse2(-1, "no response");
            }
        }
        if (listener != null && !response.isSuccess()) {
            listener.onError(hostName, response.getErrorCode() != 0 ? response.getErrorCode() : response.getStatusCode(),
                    response.getErrorMessage());
        }
        return response;
    }
}
