/*
 * Hands out one ConfigPreferences per file name for the whole process. Each is created on first
 * request while holding the lock on the shared map. The other factory methods all delegate to
 * getPreferences, and the listener methods forward to the parent's key-filtered registration.
 */
package storage.data.app.config;

import android.content.Context;

import java.util.Collection;

import prefs.multiprocess.store.impl.ListenableSharedPreferences;

/**
 * A configuration file shared by the app's processes: a {@link ListenableSharedPreferences}
 * opened by name, whose listeners can follow chosen keys.
 */
public class ConfigPreferences extends ListenableSharedPreferences {

    private ConfigPreferences(Context context, String name) {
        super(context, name);
    }

    /**
     * Entries are never removed, so each name keeps the same object for the life of the process.
     */
    private static final java.util.Map<String, ConfigPreferences> sConfigs = new java.util.HashMap<>();

    public static ConfigPreferences getPreferences(Context context, String name) {
        synchronized (sConfigs) {
            // A later call with the same name returns the first instance, whatever context it
            // passes.
            ConfigPreferences prefs = sConfigs.get(name);
            if (prefs == null) {
                // The application context is stored when there is one, so the cached instance does
                // not keep a short-lived context such as an Activity.
                prefs = new ConfigPreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context, name);
                sConfigs.put(name, prefs);
            }
            return prefs;
        }
    }

    /** The mode (multi-process or not) makes no difference within one process. */
    public static ConfigPreferences getPreferences(Context context, String name, int mode) {
        return getPreferences(context, name);
    }

    public static ConfigPreferences getInstance(Context context, String name) {
        return getPreferences(context, name);
    }

    public static ConfigPreferences getSharedPreferences(Context context, String name) {
        return getPreferences(context, name);
    }

    public void registerListener(OnSharedPreferenceChangeListener listener, Collection<String> keys) {
        registerOnSharedPreferenceChangeListener(listener, keys);
    }

    public void unregisterListener(OnSharedPreferenceChangeListener listener) {
        unregisterOnSharedPreferenceChangeListener(listener);
    }
}
