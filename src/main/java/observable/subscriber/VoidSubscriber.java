/*
 * Adapts Void emissions to a no-argument onEmitted hook; emit is final, so subclasses can override
 * only onEmitted.
 */
package observable.subscriber;

public abstract class VoidSubscriber implements ObservableSubscriber<Void> {
    @Override
    public final void emit(Void content) {
        onEmitted();
    }

    public abstract void onEmitted();
}
