/*
 * Collects data-package query log lines in one shared static buffer and also writes each line to
 * the error log. drain returns everything collected so far and empties the buffer.
 */
package com.netease.cloudmusic.network.datapackage;

import android.text.TextUtils;

import com.netease.cloudmusic.base.LogUtil;

class DataPackageLog {
    private static StringBuffer logBuffer = new StringBuffer();

    static String drain() {
        // StringBuffer methods lock the buffer object itself, so an append cannot land between
        // toString and clear, and no line is lost.
        synchronized (logBuffer) {
            String ret = logBuffer.toString();
            clear();
            return ret;
        }
    }

    static void append2(String context) {
        // Null or empty text is ignored, and each accepted line gets a trailing newline.
        if (TextUtils.isEmpty(context)) {
            return;
        }

        logBuffer.append(context).append("\n");
        LogUtil.e("DataPackageQuery", context);
    }

    static void clear() {
        logBuffer.setLength(0);
    }

}
