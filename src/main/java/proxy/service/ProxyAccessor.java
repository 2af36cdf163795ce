/*
 * Lookup of a registered proxy object by its typed key, either returning null when it is absent or
 * declaring ServiceNotFoundException.
 */
package proxy.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import exception.ServiceNotFoundException;

public interface ProxyAccessor {
    @Nullable
    <T> T obtainProxyOrNull(@NonNull ProxyServiceKey<T> uniqueId);

    @NonNull
    <T> T obtainProxy(@NonNull ProxyServiceKey<T> uniqueId) throws ServiceNotFoundException;

}
