/*
 * Keyed subscription operations: callers name an observable by its key rather than holding it, and
 * the key's Emit type ties each subscriber to that observable's value type.
 */
package observable.service;

import androidx.annotation.NonNull;

import exception.ServiceNotFoundException;
import observable.subscriber.ObservableSubscriber;

public interface ObservableSubscription {
    <Emit> boolean unsubscribeOrFalse(@NonNull ObservableServiceKey<Emit> uniqueId, @NonNull ObservableSubscriber<Emit> subscriber);

    <Emit> boolean subscribeOrFalse(@NonNull ObservableServiceKey<Emit> uniqueId, @NonNull ObservableSubscriber<Emit> subscriber);

    <Emit> boolean subscribe(@NonNull ObservableServiceKey<Emit> uniqueId, @NonNull ObservableSubscriber<Emit> subscriber) throws ServiceNotFoundException;
}
