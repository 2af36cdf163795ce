package app.kit.common.core.lazy;

import app.function.ResultSupplier;

/**
 * A value computed by its supplier on the first get, once, and kept after that.
 */
public class LazyValue<T> {
    private final ResultSupplier<T> supplier;
    private volatile boolean computed;
    private T value;

    public LazyValue(ResultSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public T get() {
        if (!computed) {
            synchronized (this) {
                if (!computed) {
                    value = supplier.call();
                    computed = true;
                }
            }
        }
        return value;
    }

    /** True until the first get computes the value, and again after clear. */
    public boolean isEmpty() {
        return !computed;
    }

    /** Drops the value; the next get computes it anew. */
    public synchronized void clear() {
        computed = false;
        value = null;
    }
}
