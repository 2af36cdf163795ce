/*
 * Declares an empty class with no members or behavior.
 */
package com.ju.lib.datalayer.sharedpreferences;

public class SharedPreferencesUtils {
}
