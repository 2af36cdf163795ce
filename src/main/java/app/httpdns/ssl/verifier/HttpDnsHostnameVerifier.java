package app.httpdns.ssl.verifier;

import android.text.TextUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks the certificate of an HttpDNS server reached by its IP against the server's host name.
 */
public class HttpDnsHostnameVerifier implements HostnameVerifier {
    private final String host;

    public HttpDnsHostnameVerifier(String host) {
        this.host = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return verifier.verify(TextUtils.isEmpty(host) ? hostname : host, session);
    }
}
