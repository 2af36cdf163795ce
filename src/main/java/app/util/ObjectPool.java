/*
 * Keeps up to maxPoolSize released objects in an array used as a stack. acquire hands back the
 * most recently released object and calls the factory only when the pool is empty.
 */
package app.util;

import androidx.annotation.NonNull;

import app.function.ResultSupplier;

/**
 * Simple (non-synchronized) pool of objects.
 *
 * @param <T> The pooled type.
 */
public class ObjectPool<T> {
    private final Object[] items;
    private int size;

    private
    @NonNull
    ResultSupplier<T> factory;


    public ObjectPool(int maxPoolSize, @NonNull ResultSupplier<T> factory) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }

        items = new Object[maxPoolSize];
        this.factory = factory;
    }

    private boolean containsItem(@NonNull T instance) {
        for (int i = 0; i < size; i++) {
            // The comparison is by identity, so an equal but distinct object still counts as new.
            if (items[i] == instance) {
                return true;
            }
        }

        return false;
    }

    @SuppressWarnings("unchecked")
    public @NonNull
    T acquire() {
        if (0 < size) {
            final int lastElementIndex = size - 1;

            final T instance = (T) items[lastElementIndex];
            // Clearing the slot removes the pool's reference to the object it hands out.
            items[lastElementIndex] = null;

            size--;
            return instance;
        }

        return factory.call();
    }

    /**
     * Returns false for an object already in the pool or when the pool is full. For example, with
     * a max size of 2, releasing a and b fills the pool, releasing c returns false, and acquire
     * then returns b.
     */
    public boolean release(@NonNull T instance) {
        if (containsItem(instance)) {
            // already in the pool
            return false;
        }

        // check full
        if (size < items.length) {
            items[size] = instance;

            size++;
            return true;
        }

        return false;
    }

}
