/*
 * Filter.Defaults.isAllowed returns false for any filter passed in.
 */
package com.netease.cloudmusic.filter;

public interface Filter {
    final class Defaults {
        public static boolean isAllowed(Filter filter) {
            return false;
        }

    }
}
