package com.netease.cloudmusic.effects.pool;

import java.util.ArrayDeque;

/**
 * Holds released items for reuse. Taking from an empty pool gives null, and the caller then
 * creates a new item. Not synchronized: callers that share a pool across threads lock it.
 */
public class ObjectPool<T extends PoolItem<T>> {

    private final ArrayDeque<T> items = new ArrayDeque<>();

    public T obtain() {
        return items.pollLast();
    }

    public T take() {
        return obtain();
    }

    public T acquire() {
        return obtain();
    }

    public void add(T item) {
        if (item != null) {
            items.addLast(item);
        }
    }

    public void recycle(T item) {
        add(item);
    }

    public void release(T item) {
        add(item);
    }

    public void clear() {
        items.clear();
    }

    /** Hands every item over to the caller and leaves the pool empty. */
    ArrayDeque<T> drain() {
        ArrayDeque<T> drained = new ArrayDeque<>(items);
        items.clear();
        return drained;
    }
}
