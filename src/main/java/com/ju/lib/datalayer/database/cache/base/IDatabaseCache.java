/*
 * Contract for a key-value cache: store, look up, remove one, clear all.
 */
package com.ju.lib.datalayer.database.cache.base;

public interface IDatabaseCache<K,V> {
	public void remove(K key);
	public void clear();
	public V get(K key);
	public void put(K key,V value);
}
