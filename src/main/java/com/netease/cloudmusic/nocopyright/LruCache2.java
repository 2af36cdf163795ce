/*
 * Holds at most capacity entries and removes the earliest-inserted entry when a put exceeds that.
 * It uses insertion order, so a get doesn't move an entry.
 */
package com.netease.cloudmusic.nocopyright;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class LruCache2<K, V> extends LinkedHashMap<K, V> {

    private final int capacity;

    public LruCache2(int capacity) {
        super(capacity);
        this.capacity = capacity;
    }

    public Set getEntries() {
        return super.entrySet();
    }

    public Set getKeys() {
        return super.keySet();
    }

    public Collection getValues() {
        return super.values();
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        return getEntries();
    }

    public int getSize() {
        return super.size();
    }

    @Override
    public final Set<K> keySet() {
        return getKeys();
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Called after each insertion. With capacity 2, adding keys a, b, c leaves b and c. A
        // capacity of 0 keeps nothing.
        return size() > capacity;
    }

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public final Collection<V> values() {
        return getValues();
    }

}
