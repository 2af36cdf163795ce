/*
 * Turns a JSON array string into an ArrayList of its elements as strings, and returns an empty
 * list for null or empty input. A JSONException is rethrown unchecked through a generic cast, so
 * callers need not declare it.
 */
package com.netease.cloudmusic.blacklist;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonListParser {

    public static final ArrayList parseStringList(String s) {
        return parseStringListSafely(s);
    }

    private static final ArrayList<String> parseStringListSafely(String s) {
        try {
            if (s == null || s.length() == 0) {
                return new ArrayList<String>(); // empty list
            }
            ArrayList<String> list = new ArrayList<String>();
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0, l = jsonArray.length(); i < l; ++i) {
                list.add(jsonArray.getString(i));
            }
            return list;
        } catch (JSONException e) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
