/*
 * Implements the public cache calls by taking a read-write lock and handing off to subclass hooks,
 * so gets can overlap while put and clear run alone.
 */
package com.ju.lib.datalayer.database.cache.base;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class AbstractMapCache<K, V> implements IDatabaseCache<K, V> {

    /**
     * Protected so subclasses can lock calls the base class does not wrap, such as remove.
     */
    protected ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public void clear() {

        lock.writeLock().lock();
        doClear();
        lock.writeLock().unlock();
    }

    public V get(K key) {

        lock.readLock().lock();
        final V value = doGet(key);
        lock.readLock().unlock();

        return value;
    }

    public void put(K key, V value) {
        lock.writeLock().lock();
        this.doPut(key, value);
        lock.writeLock().unlock();
    }

    protected abstract void doClear();

    protected abstract V doGet(K key);

    protected abstract void doPut(K key, V value);
}
