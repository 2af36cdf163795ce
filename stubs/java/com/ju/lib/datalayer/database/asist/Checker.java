// Stand-in for the partner TV ORM (not served): emptiness checks.
package com.ju.lib.datalayer.database.asist;

public class Checker {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
