/*
 * Key for proxy services, typed to ProxyServiceManager; its type parameter is the proxy type
 * returned for it, and getIdType reports PROXY_SERVICE_UNIQUE_ID.
 */
package proxy.service;

import androidx.annotation.NonNull;

import uniqueid.BaseUniqueId;
import uniqueid.UniqueIdType;

public class ProxyServiceKey<ProxyType> extends BaseUniqueId<ProxyServiceManager> {
    public ProxyServiceKey(@NonNull String mUniqueId) {
        super(mUniqueId);
    }

    @Override
    public UniqueIdType getIdType() {
        return UniqueIdType.PROXY_SERVICE_UNIQUE_ID;
    }
}
