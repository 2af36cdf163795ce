/*
 * Callback that receives each value an observable emits, which may be null.
 */
package observable.subscriber;

public interface ObservableSubscriber<Emit> {
    void emit(Emit content);
}
