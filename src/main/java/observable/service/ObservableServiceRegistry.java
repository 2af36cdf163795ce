/*
 * Looks up observable services by key in the inherited ServiceKeeper and forwards subscribe and
 * unsubscribe calls to them. The OrFalse variants use findService and return false when no service
 * is registered under the key. subscribe uses requireService instead, which declares
 * ServiceNotFoundException. Each method returns the observable's own result and logs at debug
 * level only when that result is true.
 */
package observable.service;

import androidx.annotation.NonNull;

import app.sdk.core.common.logging.Logger;
import exception.ServiceNotFoundException;
import keeper.ServiceKeeper;
import observable.subscriber.ObservableSubscriber;

public class ObservableServiceRegistry extends ServiceKeeper<ObservableServiceKey, ObservableManager> implements ObservableServiceManager {
    private static final String TAG = "g";

    /**
     * Returns false both when the key has no service and when the subscriber was not subscribed,
     * so callers cannot tell these two cases apart.
     */
    @Override
    public <Emit> boolean unsubscribeOrFalse(@NonNull ObservableServiceKey<Emit> uniqueId, @NonNull ObservableSubscriber<Emit> subscriber) {
        ObservableManager<Emit, ObservableSubscriber<Emit>> observable = findService(uniqueId);
        if (observable == null) {
            return false;
        }
        boolean success = observable.unsubscribe(subscriber);
        // isDebugEnabled is checked first, so the message string is built only when debug logging
        // is on.
        if (success && Logger.isDebugEnabled()) {
            Logger.debug("[" + TAG + "]unsubscribeOrFalse, service uniqueId: " + uniqueId + ", service: " + observable.getClass().getSimpleName());
        }
        return success;
    }

    @Override
    public <Emit> boolean subscribeOrFalse(@NonNull ObservableServiceKey<Emit> uniqueId, @NonNull ObservableSubscriber<Emit> subscriber) {
        ObservableManager<Emit, ObservableSubscriber<Emit>> observable = findService(uniqueId);
        if (observable == null) {
            return false;
        }
        boolean success = observable.subscribe(subscriber);
        if (success && Logger.isDebugEnabled()) {
            Logger.debug("[" + TAG + "]subscribeOrFalse, service uniqueId: " + uniqueId + ", service: " + observable.getClass().getSimpleName());
        }
        return success;
    }

    /**
     * Unlike subscribeOrFalse, a missing service comes through requireService rather than as a
     * false result; the "subscribe" label is passed along with the key.
     */
    @Override
    public <Emit> boolean subscribe(@NonNull ObservableServiceKey<Emit> uniqueId, @NonNull ObservableSubscriber<Emit> subscriber) throws ServiceNotFoundException {
        ObservableManager<Emit, ObservableSubscriber<Emit>> observable = requireService(uniqueId, "subscribe");
        boolean success = observable.subscribe(subscriber);
        if (success && Logger.isDebugEnabled()) {
            Logger.debug("[" + TAG + "]subscribe, service uniqueId: " + uniqueId + ", service: " + observable.getClass().getSimpleName());
        }
        return success;
    }
}
