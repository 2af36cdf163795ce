/*
 * Migrates values from old SharedPreferences into a new editor and a ContentValues map, and
 * returns a list of strings.
 */
package com.netease.cloudmusic.datareport.provider;

import android.content.ContentValues;
import android.content.SharedPreferences;

import java.util.List;

public interface PreferenceMigrator {

    List<String> migratePreferences(SharedPreferences oldSharedPreferences, SharedPreferences.Editor newEditor, ContentValues configMap);


}
