package com.netease.cloudmusic.effects.pool;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The items an effect is drawing now, in the order they were added; an item is taken out through
 * the iterator's remove once it has expired.
 */
public class ItemQueue<T extends PoolItem<T>> implements Iterable<T> {

    private final LinkedList<T> items = new LinkedList<>();

    public void add(T item) {
        items.addLast(item);
    }

    public void append(T item) {
        add(item);
    }

    public void enqueue(T item) {
        add(item);
    }

    /** Moves every item of the pool into this queue; the pool is left empty. */
    public void addAll(ObjectPool<T> pool) {
        items.addAll(pool.drain());
    }

    public void clear() {
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
