// Stand-in for the router library's ServiceLoader (not served): implementations registered by interface and key, created on demand.
package com.sankuai.waimai.router.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub knows only the classes passed to put, unlike the router library, whose ServiceLoader
 * also loads the generated ServiceLoaderInit table on first use.
 */
public class ServiceLoader<I> {
    private static final Map<Class<?>, ServiceLoader<?>> LOADERS = new HashMap<>();

    private final Map<String, Class<?>> classes = new LinkedHashMap<>();
    private final Map<String, Boolean> singletons = new HashMap<>();
    private final Map<String, Object> instances = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        ServiceLoader<?> loader = LOADERS.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<T>();
            LOADERS.put(interfaceClass, loader);
        }
        return (ServiceLoader<T>) loader;
    }

    public static void put(Class<?> interfaceClass, String key, Class<?> implementClass, boolean singleton) {
        ServiceLoader<?> loader = load(interfaceClass);
        synchronized (loader) {
            loader.classes.put(key, implementClass);
            loader.singletons.put(key, singleton);
        }
    }

    public <T extends I> T get(String key) {
        return get(key, null);
    }

    /** Created with a (Context) constructor when the class has one and a context is given. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends I> T get(String key, Context context) {
        Class<?> c = classes.get(key);
        if (c == null) return null;
        Object instance = instances.get(key);
        if (instance == null) {
            instance = create(c, context);
            if (Boolean.TRUE.equals(singletons.get(key))) instances.put(key, instance);
        }
        return (T) instance;
    }

    public synchronized <T extends I> List<T> getAll() {
        return getAll(null);
    }

    public synchronized <T extends I> List<T> getAll(Context context) {
        List<T> all = new ArrayList<>();
        for (String key : classes.keySet()) all.add(get(key, context));
        return all;
    }

    /** The first registered implementation, or null. */
    public synchronized <T extends I> T getFirst(Context context) {
        return classes.isEmpty() ? null : get(classes.keySet().iterator().next(), context);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends I> Class<T> getClass(String key) {
        return (Class<T>) classes.get(key);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends I> List<Class<T>> getAllClasses() {
        List<Class<T>> all = new ArrayList<>();
        for (Class<?> c : classes.values()) all.add((Class<T>) c);
        return all;
    }

    private static Object create(Class<?> c, Context context) {
        try {
            if (context != null) {
                try {
                    return c.getConstructor(Context.class).newInstance(context);
                } catch (NoSuchMethodException ignored) {
                    // no context constructor: the plain one below
                }
            }
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + c.getName(), e);
        }
    }
}
