/*
 * Service contract for an observable keyed by ObservableServiceKey, limited to adding and removing
 * subscribers; ObservableBase returns whether the set changed.
 */
package observable.service;

import androidx.annotation.NonNull;

import observable.subscriber.ObservableSubscriber;
import service.Service2;

public interface ObservableManager<Emit, Subscriber extends ObservableSubscriber<Emit>> extends Service2<ObservableServiceKey<Emit>> {
    boolean subscribe(@NonNull Subscriber subscriber);

    boolean unsubscribe(@NonNull Subscriber subscriber);
}
