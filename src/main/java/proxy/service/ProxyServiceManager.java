/*
 * Joins proxy lookup with the generic service-keeper API for proxy providers.
 */
package proxy.service;

import keeper.ServiceKeeperApi;

public interface ProxyServiceManager extends ProxyAccessor, ServiceKeeperApi<ProxyServiceKey, ProxyProvider> {

}
