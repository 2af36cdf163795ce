/*
 * Combines keyed subscription calls with the generic service-keeper API for observables.
 */
package observable.service;

import keeper.ServiceKeeperApi;

public interface ObservableServiceManager extends ObservableSubscription, ServiceKeeperApi<ObservableServiceKey, ObservableManager> {
}
