/*
 * Static validation helpers for statistic calls, plus small file-system tests. The parameter
 * checks throw StatisticException only when AppUtils.isDebuggable() is true and are silent
 * otherwise. requireNonNull and requireNotEmpty throw in every build. isDirectory and
 * isRegularFile answer false for an empty path or a missing file.
 */
package com.netease.cloudmusic.core.statistic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.utils.AppUtils;

import java.io.File;

class StatisticChecks {

    /**
     * A null object and an object with no keys both count as empty.
     */
    static void checkParams(final JSONObject params) {
        final boolean empty = params == null || params.size() == 0;
        if (empty && AppUtils.isDebuggable()) {
            throw new StatisticException("Statistic parameters can not be empty");
        }
    }

    /**
     * Parameters are expected as key, value pairs, so an odd count is rejected; for example, three
     * entries give 3 % 2 = 1. An empty array returns before the parity check.
     */
    static void checkArgCount(final Object[] params) {
        if (params == null || params.length == 0) {
            if (AppUtils.isDebuggable()) {
                throw new StatisticException("Statistic parameters can not be empty");
            }
            return;
        }

        if (params.length % 2 > 0 && AppUtils.isDebuggable()) {
            throw new StatisticException("Statistic parameters count must be even");
        }
    }

    static void checkMspmNotEmpty(final String mspm) {
        if (AppUtils.isDebuggable() && TextUtils.isEmpty(mspm)) {
            throw new StatisticException("mspm field must be defined");
        }
    }

    /**
     * Only the sysdebug type is checked: it must carry an mspm key, and null params count as
     * missing it.
     */
    static void checkSysdebugMspm(final String type, final JSONObject params) {
        boolean contains = false;
        if ("sysdebug".equals(type)) {
            if (params != null) {
                contains = params.containsKey("mspm");
            }
            if (AppUtils.isDebuggable() && !contains) {
                throw new StatisticException("mspm field must be defined");
            }
        }
    }

    /**
     * Array form of the sysdebug check. Any element equal to mspm counts, whether it sits in a key
     * slot or a value slot.
     */
    static void checkSysdebugMspmArgs(final String type, final Object[] params) {
        boolean contains = false;
        if ("sysdebug".equals(type)) {

            if (params != null) {
                for (final Object t : params) {
                    if ("mspm".equals(t)) {
                        contains = true;
                        break;
                    }
                }
            }
            if (AppUtils.isDebuggable() && !contains) {
                throw new StatisticException("mspm field must be defined");
            }
        }
    }

    /**
     * The message is turned into text with String.valueOf, so a null message gives the text null.
     */
    static <T> T requireNonNull(final T object, final Object message) {
        if (object == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return object;
    }

    /**
     * TextUtils.isEmpty treats both null and a zero-length sequence as empty, so either throws
     * IllegalArgumentException.
     */
    static <T extends CharSequence> T requireNotEmpty(final T object, final Object message) {
        if (TextUtils.isEmpty(object)) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return object;
    }

    /**
     * A timestamp of zero or less always gives false. A missing file reports lastModified 0, so it
     * counts as older than any positive timestamp.
     */
    static boolean isFileOlderThan(final String path, final long uploadTimeStamp) {
        final File file = new File(path);
        return uploadTimeStamp > 0 && file.lastModified() < uploadTimeStamp;
    }

    static boolean isDirectory(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        final File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    static boolean isRegularFile(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        final File file = new File(path);
        return file.exists() && file.isFile();
    }
}
