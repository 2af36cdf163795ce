/*
 * Ready-to-use ObservableBase whose subscribers are plain ObservableSubscriber instances of the
 * same value type.
 */
package observable.service;

import observable.subscriber.ObservableSubscriber;

public class ObservableService<Emit> extends ObservableBase<Emit, ObservableSubscriber<Emit>> {

    public ObservableService(ObservableServiceKey<Emit> uniqueId) {
        super(uniqueId);
    }

}
