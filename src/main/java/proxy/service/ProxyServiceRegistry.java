/*
 * Resolves proxy objects from providers registered in the inherited ServiceKeeper.
 * obtainProxyOrNull uses findService and turns either a missing provider or any Throwable from
 * getProxy into a logged null. obtainProxy uses requireService and lets its failures propagate to
 * the caller.
 */
package proxy.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.core.common.logging.Logger;
import exception.ServiceNotFoundException;
import keeper.ServiceKeeper;

public class ProxyServiceRegistry extends ServiceKeeper<ProxyServiceKey, ProxyProvider> implements ProxyServiceManager {
    private static final String TAG = "e";

    @SuppressWarnings("unchecked")
    @Override
    @Nullable
    public <T> T obtainProxyOrNull(@NonNull ProxyServiceKey<T> uniqueId) {
        ProxyProvider<Object> proxyProvider = findService(uniqueId);
        if (proxyProvider == null) {
            Logger.info("[" + TAG + "]obtainProxyOrNull, the service uniqueId " + uniqueId + " is not found !");
            return null;
        }
        // The cast to T is unchecked and erased, so a type mismatch is not caught here; it
        // surfaces as a ClassCastException where the caller uses the result as its concrete type.
        try {
            return (T) proxyProvider.getProxy();
        } catch (Throwable throwable) {
            Logger.info("[" + TAG + "]obtainProxyOrNull, the service uniqueId " + uniqueId + " proxy cast error !");
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public <T> T obtainProxy(@NonNull ProxyServiceKey<T> uniqueId) throws ServiceNotFoundException {
        // requireService declares ServiceNotFoundException, and the "obtainProxy" label is passed
        // along with the key.
        ProxyProvider<Object> proxyProvider = requireService(uniqueId, "obtainProxy");
        if (proxyProvider == null) {
            throw new ServiceNotFoundException("[" + TAG + "]obtainProxy, the service uniqueId " + uniqueId + " is not found !");
        }
        return (T) proxyProvider.getProxy();
    }
}
