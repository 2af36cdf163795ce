package com.netease.iot.base.cache;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU cache bounded by the sum of sizeOf over its entries. The counters, size and map are guarded
 * by this, while create() and the listener run outside the lock.
 */
@Keep
public class LruCache<K, V> implements Serializable {
    private static final long serialVersionUID = 8303289447744937618L;
    private int size;
    private int maxSize;
    private int putCount;
    private int createCount;
    private int evictionCount;
    private int hitCount;
    private int missCount;
    /**
     * Access order is on, so get and put move an entry to the end, and the first entry in
     * iteration is the least recently used.
     */
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Transient, so a deserialized cache has no listener.
     */
    @Nullable
    private transient Consumer<K> onEntryRemovedListener;

    /**
     * @param maxSize for caches that do not override {@link #sizeOf}, this is
     *     the maximum number of entries in the cache. For all other caches,
     *     this is the maximum sum of the sizes of the entries in this cache.
     */
    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    /**
     * Returns the size of the entry for {@code key} and {@code value} in
     * user-defined units.  The default implementation returns 1 so that size
     * is the number of entries and max size is the maximum number of entries.
     *
     * <p>An entry's size must not change while it is in the cache.
     */
    protected int sizeOf(K key, V value) {
        return 1;
    }

    /**
     * Runs on a miss outside the lock. Null means nothing is cached for that key.
     */
    protected V create(K key) {
        return null;
    }

    /**
     * A negative size would push the total below zero and fail the check in trimToSize.
     */
    private int safeSizeOf(K key, V value) {
        int result = sizeOf(key, value);
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + key + "=" + value);
        }
        return result;
    }

    public final synchronized int createCount() {
        return createCount;
    }

    /**
     * The next entry to evict, or null when empty. trimToSize calls this under the lock.
     */
    @Nullable
    public Map.Entry<K, V> eldest() {
        for (Map.Entry<K, V> toEvict : map.entrySet()) {
            return toEvict;
        }
        return null;
    }

    /**
     * The listener hears only about keys that left the cache. A put that replaces a value passes a
     * non-null newValue and is not reported.
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        Consumer<K> listener = onEntryRemovedListener;
        if (listener != null && newValue == null) {
            listener.accept(key);
        }
    }

    /**
     * Clears the cache, calling {@link #entryRemoved} on each removed entry.
     */
    public final void evictAll() {
        // Size is never negative, so the loop stops only when eldest() finds the map empty.
        trimToSize(-1); // -1 will evict 0-sized elements
    }

    public final synchronized int evictionCount() {
        return evictionCount;
    }

    /**
     * Returns the value for {@code key} if it exists in the cache or can be
     * created by {@code #create}. If a value was returned, it is moved to the
     * head of the queue. This returns null if a value is not cached and cannot
     * be created.
     */
    public final V get(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        V mapValue;
        synchronized (this) {
            mapValue = map.get(key);
            if (mapValue != null) {
                hitCount++;
                return mapValue;
            }
            missCount++;
        }

        /*
           * Attempt to create a value. This may take a long time, and the map
           * may be different when create() returns. If a conflicting value was
           * added to the map while create() was working, we leave that value in
           * the map and release the created value.
           */

        V createdValue = create(key);
        if (createdValue == null) {
            return null;
        }

        synchronized (this) {
            createCount++;
            mapValue = map.put(key, createdValue);

            // The conflicting value goes back, and size stays as it was because that entry was
            // already counted.
            if (mapValue != null) {
                // There was a conflict so undo that last put
                map.put(key, mapValue);
            } else {
                size += safeSizeOf(key, createdValue);
            }
        }

        if (mapValue != null) {
            entryRemoved(false, key, createdValue, mapValue);
            return mapValue;
        } else {
            // Trimming happens after the lock is released, so eviction callbacks never run under
            // it.
            trimToSize(maxSize);
            return createdValue;
        }
    }

    public int getCreateCount() {
        return createCount;
    }

    public int getEvictionCount() {
        return evictionCount;
    }

    public int getHitCount() {
        return hitCount;
    }

    /**
     * This is the live map, not a copy. Calling get on it changes recency, because access order is
     * on.
     */
    public LinkedHashMap<K, V> getMap() {
        return map;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMissCount() {
        return missCount;
    }

    @Nullable
    public Consumer<K> getOnEntryRemovedListener() {
        return onEntryRemovedListener;
    }

    public int getPutCount() {
        return putCount;
    }

    public int getSize() {
        return size;
    }

    public final synchronized int hitCount() {
        return hitCount;
    }

    /**
     * maxSize stays 0 here, so every put trims back to size 0 until setMaxSize is called.
     */
    public LruCache() {
    }

    public final synchronized int maxSize() {
        return maxSize;
    }

    public final synchronized int missCount() {
        return missCount;
    }

    @Nullable
    public Map.Entry<K, V> newest() {
        Map.Entry<K, V> newest = null;
        for (Map.Entry<K, V> currentNewest : map.entrySet()) {
            newest = currentNewest;
        }
        return newest;
    }

    /**
     * Sets the size of the cache.
     *
     * @param maxSize The new maximum size.
     */
    public void resize(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }

        // A smaller maxSize evicts entries at once. A larger one evicts nothing.
        synchronized (this) {
            this.maxSize = maxSize;
        }
        trimToSize(maxSize);
    }

    /**
     * Caches {@code value} for {@code key}. The value is moved to the head of
     * the queue.
     *
     * @return the previous value mapped by {@code key}.
     */
    public final V put(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }

        V previous;
        synchronized (this) {
            putCount++;
            // Both size changes happen under one lock. Replacing a size-3 value with a size-5 one
            // moves size by +5, then -3.
            size += safeSizeOf(key, value);
            previous = map.put(key, value);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, value);
        }

        trimToSize(maxSize);
        return previous;
    }

    public final synchronized int putCount() {
        return putCount;
    }

    /**
     * Removes the entry for {@code key} if it exists.
     *
     * @return the previous value mapped by {@code key}.
     */
    public final V remove(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }

        if (previous != null) {
            entryRemoved(false, key, previous, null);
        }

        return previous;
    }

    public void setCreateCount(int createCount) {
        this.createCount = createCount;
    }

    public void setEvictionCount(int evictionCount) {
        this.evictionCount = evictionCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    /**
     * Unlike resize, this neither validates the value nor trims.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMissCount(int missCount) {
        this.missCount = missCount;
    }

    public void setOnEntryRemovedListener(@Nullable Consumer<K> onEntryRemovedListener) {
        this.onEntryRemovedListener = onEntryRemovedListener;
    }

    public void setPutCount(int putCount) {
        this.putCount = putCount;
    }

    /**
     * This must equal the sum of sizeOf over the map, or trimming evicts the wrong amount or
     * throws.
     */
    public void setSize(int size) {
        this.size = size;
    }

    public final synchronized int size() {
        return size;
    }

    /**
     * Copied under the lock, in least-to-most recent order. Iterating the copy leaves recency
     * untouched.
     */
    public final synchronized Map<K, V> snapshot() {
        return new LinkedHashMap<>(map);
    }

    @Override
    public final synchronized String toString() {
        // Integer division truncates: 2 hits out of 3 accesses gives 66. No accesses gives 0
        // instead of dividing by zero.
        int accesses = hitCount + missCount;
        int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
        return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", maxSize, hitCount, missCount, hitPercent);
    }

    /**
     * Remove the eldest entries until the total of remaining entries is at or
     * below the requested size.
     *
     * @param maxSize the maximum size of the cache before returning. May be -1
     *     to evict even 0-sized elements.
     */
    public void trimToSize(int maxSize) {
        // Each pass evicts one entry under the lock and reports it after releasing the lock, so a
        // slow listener does not block other threads.
        while (true) {
            K key;
            V value;
            synchronized (this) {
                // Either case means sizeOf gave different results for the same entry over time.
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }

                if (size <= maxSize) {
                    break;
                }

                Map.Entry<K, V> toEvict = eldest();
                if (toEvict == null) {
                    break;
                }

                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                size -= safeSizeOf(key, value);
                evictionCount++;
            }

            entryRemoved(true, key, value, null);
        }
    }
}
