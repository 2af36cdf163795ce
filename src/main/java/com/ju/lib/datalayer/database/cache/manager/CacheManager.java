/*
 * Keeps one cache per value class in a static map shared by all callers. put creates a cache for
 * the value's runtime class on first use from defaultCacheClass, and get, remove and clear find it
 * by the class the caller passes. While cacheDisabled is true, which nothing shown changes, every
 * method except getCache, putCache and setDefaultCacheClass returns early with no effect or null.
 */
package com.ju.lib.datalayer.database.cache.manager;

import com.ju.lib.datalayer.database.cache.HashMapCache;
import com.ju.lib.datalayer.database.cache.base.IDatabaseCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CacheManager {

    /**
     * Must have a public no-argument constructor, since createCache builds it by reflection.
     */
    private static Class<? extends IDatabaseCache> defaultCacheClass;

    private static boolean cacheDisabled = true;

    /**
     * Keyed by the runtime class of stored values, so each subclass of an entity gets its own
     * cache.
     */
    private static HashMap<Class, IDatabaseCache> caches = new HashMap<Class, IDatabaseCache>();
    static {
        defaultCacheClass = HashMapCache.class;
    }

     public static void clear(Class<?> clazz) {

        if (cacheDisabled) {
            return;
        }
        IDatabaseCache cache = caches.get(clazz);
        if (cache != null) {
            cache.clear();
        }
    }

    public static void clearAll() {
        if (cacheDisabled) {
            return;
        }
        Set<Class> keys = caches.keySet();
        Iterator<Class> keysIt = keys.iterator();
        while (keysIt.hasNext()) {
            caches.remove(keysIt.next());
        }
    }

    public static IDatabaseCache getCache(Class clazz) {

        return caches.get(clazz);
    }

    public static Object get(Object key, Class<?> clazz) {

        if (cacheDisabled) {
            return null;
        }
        IDatabaseCache cache = caches.get(clazz);
        if (cache != null) {
            return cache.get(key);
        }
        return null;
    }

    public static IDatabaseCache createCache() {
        if (cacheDisabled) {
            return null;
        }

        IDatabaseCache cache = null;
        try {
            cache = defaultCacheClass.newInstance();
            return cache;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return cache;
    }

    public static void putCache(Class clazz, IDatabaseCache cache) {

        caches.put(clazz, cache);
    }

    public static void remove(Object key, Class<?> clazz) {

        if (cacheDisabled) {
            return;
        }
        IDatabaseCache cache = caches.get(clazz);
        if (cache != null) {
            cache.remove(key);
        }
    }

    public static void put(Object key, Object value) {

        if (cacheDisabled) {
            return;
        }
        if (value == null) {
            return;
        }
        // Lookup uses value.getClass(), so get must be passed that exact class, not a supertype.
        IDatabaseCache cache = caches.get(value.getClass());
        if (cache == null) {
            cache = createCache();
            // A null from createCache is still registered, and since caches.get then returns null,
            // the next put for that class tries creation again.
            putCache(value.getClass(), cache);
        }
        if (cache != null) {
            cache.put(key, value);
        }
    }

    public static void setDefaultCacheClass(
            Class<? extends IDatabaseCache> defaultCacheClass) {
        CacheManager.defaultCacheClass = defaultCacheClass;
    }

}
