/*
 * Runs the pool's acquire and release under one private lock, so the stack array and its size
 * change for one caller at a time. When the pool is empty, the factory also runs under that lock.
 */
package app.util;

import androidx.annotation.NonNull;

import app.function.ResultSupplier;

public class SynchronizedObjectPool<T> extends ObjectPool<T> {
    private final Object lock = new Object();

    public SynchronizedObjectPool(int maxPoolSize, @NonNull ResultSupplier<T> factory) {
        super(maxPoolSize, factory);
    }

    @Override
    public @NonNull
    T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(@NonNull T instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
