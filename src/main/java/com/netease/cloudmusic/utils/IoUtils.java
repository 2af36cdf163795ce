/*
 * Stream helpers: quiet closing, a crash report with a one-line header, and a buffered copy that
 * asks a ProgressCallback after each chunk whether to go on. shouldAbortCopy is the single point
 * where a copy can stop early.
 */
package com.netease.cloudmusic.utils;

import android.os.Build;

import com.netease.cloudmusic.common.ApplicationWrapper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * General io operations.
 */
public final class IoUtils {

    /**
     * A null argument is skipped, and any Throwable from close, not just IOException, is
     * swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (Throwable t) {
            // ignore;
        }
    }

    /**
     * Header is "versionName_versionCode", a tab, the SDK level, a tab and the local time, then a
     * newline and the full stack trace. A null throwable gives "".
     */
    public static String buildErrorReport(final Throwable t) {
        if (null == t) return "";
        PrintWriter pw = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            return String.format("%s\t%s\t%s\n%s",
                    NeteaseMusicUtils.getVersionName(ApplicationWrapper.getInstance()) + "_"
                            + NeteaseMusicUtils.getVersionCode(ApplicationWrapper.getInstance()),
                    Build.VERSION.SDK_INT, new Date().toLocaleString(), sw.toString());
        } finally {
            closeQuietly(pw);
        }
    }

    /**
     * Stops only when the callback says no and less than 75% is copied, so a refusal at 300 KB of
     * 500 KB (60%) aborts but one at 400 KB (80%) is ignored. The long cast keeps copiedBytes *
     * 100 from overflowing int.
     */
    private static boolean shouldAbortCopy(ProgressCallback progressCallback, int copiedBytes, int totalBytes) {
        return progressCallback != null
                && !progressCallback.shouldContinue(copiedBytes, totalBytes)
                && (((long) copiedBytes * 100) / totalBytes < 75); // 放弃复制
    }

    public static boolean copyStream(InputStream is, OutputStream os, ProgressCallback callback) throws IOException {
        return copyStreamWithBuffer(is, os, callback, 32 * 1024);
    }

    public static boolean copyStreamWithBuffer(InputStream is, OutputStream os, ProgressCallback callback, int bufferSize)
            throws IOException {
        // available() is only an estimate, so when it reports 0 or less, 500 KiB is assumed. The
        // real total can then exceed it and push the percentage past 100.
        int totalBytes = is.available();
        if (totalBytes <= 0) {
            totalBytes = 500 * 1024;
        }

        byte[] buf = new byte[bufferSize];
        int n, total = 0;
        // Checked before any read, so the callback can refuse at 0%.
        if (shouldAbortCopy(callback, 0, totalBytes)) {
            return false;
        }
        while ((n = is.read(buf, 0, bufferSize)) != -1) {
            os.write(buf, 0, n);
            total += n;
            if (shouldAbortCopy(callback, total, totalBytes)) {
                return false;
            }
        }

        // Only a full copy flushes and returns true; an abort returns false without flushing.
        // Neither stream is closed here.
        os.flush();
        return true;
    }

    public interface ProgressCallback {
        boolean shouldContinue(int copiedBytes, int totalBytes);
    }
}
