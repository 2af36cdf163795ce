/*
 * Value-less observable: emit() pushes null to every VoidSubscriber, and each one turns it into an
 * onEmitted call.
 */
package observable.service;

import observable.subscriber.VoidSubscriber;

public class ObservableTrigger extends ObservableBase<Void, VoidSubscriber> {

    public ObservableTrigger(ObservableServiceKey<Void> uniqueId) {
        super(uniqueId);
    }

    public void emit() {
        super.emit(null);
    }
}
