/*
 * Holds values through weak references in an Android LruCache, which evicts the least recently
 * used entry once full, and a value already collected reads as null.
 */
package com.ju.lib.datalayer.database.cache;

import android.util.LruCache;

import com.ju.lib.datalayer.database.cache.base.AbstractMapCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class LruMapCache<K,V> extends AbstractMapCache<K, V>{
    private LruCache<K,Reference<V>> references;

	public LruMapCache() {
	    // LruCache's default sizeOf counts each entry as 1, so this caps the cache at ten keys.
	    this.references = new LruCache<K, Reference<V>>(10);
    }
	@Override
	public void remove(K key) {
	    this.references.remove(key);
	}

	@Override
	protected void doClear() {
	    this.references.evictAll();
	}

	@Override
	protected V doGet(K key) {
        final Reference<V> ref = this.references.get(key);
        return ref == null ? null : ref.get();
	
	}

	@Override
	protected void doPut(K key, V value) {
        WeakReference<V> ref = new WeakReference<V>(value);
        this.references.put(key, ref);
	}
}
