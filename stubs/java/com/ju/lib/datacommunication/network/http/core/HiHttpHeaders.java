// Stand-in for the partner HTTP library's header list (not served): ordered name/value pairs, repeated names kept.
package com.ju.lib.datacommunication.network.http.core;

import java.util.ArrayList;
import java.util.List;

public final class HiHttpHeaders {
    private final List<String> names = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    public void add(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public int size() {
        return names.size();
    }

    public String name(int i) {
        return names.get(i);
    }

    public String value(int i) {
        return values.get(i);
    }

    /** The last value under the name, ignoring case, or null. */
    public String get(String name) {
        for (int i = names.size() - 1; i >= 0; i--) {
            if (names.get(i).equalsIgnoreCase(name)) {
                return values.get(i);
            }
        }
        return null;
    }
}
