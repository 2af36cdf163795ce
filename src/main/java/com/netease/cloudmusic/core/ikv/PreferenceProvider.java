/*
 * Supplies a KeyedSharedPreferences by name and multi-process flag, optionally with a
 * PersistenceConfig.
 */
package com.netease.cloudmusic.core.ikv;

import com.netease.cloudmusic.utils.preference.KeyedSharedPreferences;

public interface PreferenceProvider {

    KeyedSharedPreferences getPreference(String name, boolean multiProcess, PersistenceConfig persistent);

    KeyedSharedPreferences getPreference(String name, boolean multiProcess);

}
