package app.kit.common.core.lazy;

import app.function.ResultSupplier;

/**
 * A value computed by its supplier on the first get, once, and kept after that.
 */
public class LazyValue<T> {
    private ResultSupplier<T> supplier;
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
                    supplier = null;
                }
            }
        }
        return value;
    }
}
