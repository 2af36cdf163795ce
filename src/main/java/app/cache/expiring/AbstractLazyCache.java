/*
 * Holds one lazily loaded value. get returns the stored value and calls the ResultSupplier only
 * when nothing is stored or the subclass's isExpired reports true. set stores a value directly,
 * and clear drops it. Each public method takes a synchronized or an unsynchronized path, chosen by
 * the flag fixed at construction. After every store, whether loaded or set, onRefresh runs, and
 * after every clear onInvalidate runs, which lets a subclass track the value's lifetime.
 */
package app.cache.expiring;

import app.function.ResultSupplier;

/**
 * 基于ResultSupplier延迟获取数据的缓存类。
 *
 * <p>缓存的数据只会在需要使用的时候（通过调用{@link #get()}）才从 {@link ResultSupplier} 中获取。</p>
 *
 * <p>缓存类是否是线程安全的由构造方法的参数 {@link #threadSafe} 决定。</p>
 *
 * <p>如果有数据缓存的生命期需求，则可以继承自本类添加任意的生命期缓存方案。</p>
 *
 * @see ExpiringCache
 */
public abstract class AbstractLazyCache<T> implements Cache<T> {
    /**
     * Fixed at construction. When true, which is the one-argument constructor's default, get, set
     * and clear all lock on this instance.
     */
    private boolean threadSafe;
    private ResultSupplier<T> calculator;
    protected volatile T value;

    public AbstractLazyCache(ResultSupplier<T> calculator) {
        this(true, calculator);
    }

    public AbstractLazyCache(boolean threadSafe, ResultSupplier<T> calculator) {
        this.threadSafe = threadSafe;
        this.calculator = calculator;

        if (null == calculator) {
            throw new IllegalArgumentException("calcTargetFunc is null!");
        }
    }

    /**
     * 本方法在缓存失效后被调用
     */
    protected abstract void onInvalidate();

    /**
     * 本方法在缓存的值刷新后被调用，此方法执行前 {@link #value} 已经更新完毕。
     */
    protected abstract void onRefresh();

    private void clearUnlocked() {
        if (null != value) {
            value = null;
        }

        onInvalidate();
    }

    private void clearLocked() {
        synchronized (this) {
            if (null != value) {
                value = null;
            }

            onInvalidate();
        }
    }

    private T getUnlocked() {
        //noinspection ConstantConditions
        if (null == value || isExpired()) {
            value = calculator.call();
            onRefresh();
        }

        return value;
    }

    /**
     * Double-checked read: the volatile value is read once without the lock, and only a null or
     * expired value makes the thread take the lock and check again, so concurrent callers that
     * both see a stale value load it once.
     */
    private T getLocked() {
        T t = value;
        //noinspection ConstantConditions
        if (null == t || isExpired()) {
            synchronized (this) {
                t = value;
                //noinspection ConstantConditions
                if (null == t || isExpired()) {
                    // A null result is stored as well, so the next get calls the supplier again.
                    value = t = calculator.call();
                    onRefresh();
                }
            }
        }

        return t;
    }

    private void setUnlocked(T t) {
        this.value = t;
        onRefresh();
    }

    private void setLocked(T t) {
        synchronized (this) {
            this.value = t;
            onRefresh();
        }
    }

    @Override
    public final void set(T t) {
        if (threadSafe) {
            setLocked(t);
        } else {
            setUnlocked(t);
        }
    }

    @Override
    public void clear() {
        if (threadSafe) {
            clearLocked();
        } else {
            clearUnlocked();
        }
    }

    @Override
    public final T get() {
        if (threadSafe) {
            return getLocked();
        } else {
            return getUnlocked();
        }
    }
}
