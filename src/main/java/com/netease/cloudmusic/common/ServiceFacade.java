package com.netease.cloudmusic.common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's service registry. A service is put under its interface class (or under a name) by the
 * module that implements it, and looked up by the same key wherever it is used.
 */
public final class ServiceFacade {
    private static final ConcurrentHashMap<Object, Object> sServices = new ConcurrentHashMap<>();

    private ServiceFacade() {
    }

    /**
     * A null key or service is ignored. A later put under the same key replaces the earlier one.
     */
    public static void put(Class<?> clazz, Object service) {
        if (clazz != null && service != null) {
            sServices.put(clazz, service);
        }
    }

    public static void put(String name, Object service) {
        if (name != null && service != null) {
            sServices.put(name, service);
        }
    }

    /**
     * Returns null when nothing is registered under the class.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> clazz) {
        return clazz == null ? null : (T) sServices.get(clazz);
    }

    public static Object get(String name) {
        return name == null ? null : sServices.get(name);
    }

    /**
     * Returns null when the service under the name is missing or is not of the given type.
     */
    public static <T> T get(String name, Class<T> clazz) {
        Object service = get(name);
        return clazz.isInstance(service) ? clazz.cast(service) : null;
    }
}
