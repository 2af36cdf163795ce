/*
 * Filesystem helpers for the log directory: one checks that a path names an existing directory,
 * the other takes a file's name up to its first underscore.
 */
package com.netease.cloudmusic.core.statistic.encrypt;

import android.text.TextUtils;

import java.io.File;

class StatisticFiles {

    static boolean isExistingDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.exists() && dir.isDirectory();
    }

    /**
     * For "123_abc.log" this returns "123"; a name with no underscore comes back whole, a name
     * starting with "_" gives "", and missing files or directories give "".
     */
    static String getFilePrefix(File file) {
        if (file.exists() && !file.isDirectory()) {
            String[] tokens = file.getName().split("_");
            if (tokens.length > 0) {
                return tokens[0];
            }
        }
        return "";
    }
}
