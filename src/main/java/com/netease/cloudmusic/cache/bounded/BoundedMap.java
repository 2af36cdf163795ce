/*
 * Keeps at most capacity entries and drops the oldest insertion once a put pushes the size over
 * that limit. The superclass constructor used keeps insertion order, so reading an entry never
 * protects it from eviction.
 */
package com.netease.cloudmusic.cache.bounded;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class BoundedMap<K, V> extends LinkedHashMap<K, V> {

    private final int capacity;

    public BoundedMap(int capacity) {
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
        // LinkedHashMap checks this after each insertion. With capacity 3, a fourth new key makes
        // the size 4, so the first key inserted is removed. With capacity 0, every new entry is
        // dropped at once.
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
