/*
 * Service holding one proxy object under a ProxyServiceKey and returning that same reference from
 * getProxy; the constructor stores the proxy and then passes it to ObjectUtils.requireNonNull.
 */
package proxy.service;

import androidx.annotation.NonNull;

import app.util.ObjectUtils;
import service.AbstractService;

public class ProxyInstance<Proxy> extends AbstractService<ProxyServiceKey<Proxy>> implements ProxyProvider<Proxy> {
    private Proxy proxy;

    public ProxyInstance(@NonNull ProxyServiceKey<Proxy> uniqueId, @NonNull Proxy proxy) {
        super(uniqueId);
        this.proxy = proxy;
        ObjectUtils.requireNonNull(proxy);
    }

    @Override
    @NonNull
    public Proxy getProxy() {
        return this.proxy;
    }
}
