/*
 * In-process observable that keeps its subscribers in a thread-safe set; emit pushes a value to
 * each one synchronously on the caller's thread. subscribe and unsubscribe report whether the set
 * changed, so a duplicate subscribe or the removal of an absent subscriber returns false.
 */
package observable.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import observable.subscriber.ObservableSubscriber;
import service.AbstractService;

public class ObservableBase<Emit, Subscriber extends ObservableSubscriber<Emit>> extends AbstractService<ObservableServiceKey<Emit>> implements ObservableManager<Emit, Subscriber> {
    protected final Set<Subscriber> subscribers = Collections.synchronizedSet(new CopyOnWriteArraySet<Subscriber>());

    public ObservableBase(ObservableServiceKey<Emit> uniqueId) {
        super(uniqueId);
    }


    @Override
    public boolean subscribe(@NonNull Subscriber subscriber) {
        return this.subscribers.add(subscriber);
    }

    @Override
    public boolean unsubscribe(@NonNull Subscriber subscriber) {
        return this.subscribers.remove(subscriber);
    }

    /**
     * Delivers to a snapshot of the set, so subscribers may unsubscribe during emission. Returns
     * true even when there are no subscribers.
     */
    public boolean emit(@Nullable Emit content) {
        for (Subscriber subscriber : this.subscribers) {
            subscriber.emit(content);
        }
        return true;
    }
}
