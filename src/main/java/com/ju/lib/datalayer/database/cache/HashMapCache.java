/*
 * Stores values through weak references in a HashMap, so an entry whose value has been garbage
 * collected reads back as null. The base class wraps doGet, doPut and doClear in its lock, while
 * remove is public and takes the write lock itself.
 */
package com.ju.lib.datalayer.database.cache;

import com.ju.lib.datalayer.database.cache.base.AbstractMapCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class HashMapCache<K,V> extends AbstractMapCache<K, V> {
    private HashMap<K, Reference<V>> references;

    public HashMapCache() {
        references = new HashMap<K, Reference<V>>(10);
    }

    @Override
    public void remove(K key) {
        lock.writeLock().lock();
        references.remove(key);
        lock.writeLock().unlock();
    }

    @Override
    protected void doClear() {
        references.clear();
    }

    @Override
    protected V doGet(K key) {
        final Reference<V> ref = references.get(key);
        // An absent key and a collected value both give null, and the stale entry stays in the
        // map.
        return ref == null ? null : ref.get();
    }

    @Override
    protected void doPut(K key, V value) {
        WeakReference<V> ref = new WeakReference<V>(value);
        this.references.put(key, ref);
    }
}
