/*
 * Service contract exposing a single non-null proxy object for its key.
 */
package proxy.service;

import androidx.annotation.NonNull;

import service.Service2;

public interface ProxyProvider<Proxy> extends Service2<ProxyServiceKey<Proxy>> {
    @NonNull
    Proxy getProxy();
}
