package app.httpdns.localdns;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The system resolver, for what HttpDNS does not answer.
 */
public class LocalDnsProvider {
    private static final LocalDnsProvider instance = new LocalDnsProvider();
    private Context context;

    public static LocalDnsProvider getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The host's addresses from the system resolver, empty when it has none. */
    public List<String> lookup(String host) {
        try {
            List<String> ips = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                ips.add(address.getHostAddress());
            }
            return ips;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }
}
