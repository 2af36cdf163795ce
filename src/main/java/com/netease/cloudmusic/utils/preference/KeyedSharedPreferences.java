/*
 * SharedPreferences that can register a change listener limited to a given list of keys.
 */
package com.netease.cloudmusic.utils.preference;

import android.content.SharedPreferences;

import java.util.ArrayList;

public interface KeyedSharedPreferences extends SharedPreferences {
    void registerListenerForKeys(OnSharedPreferenceChangeListener listener, ArrayList<String> keys);
}
