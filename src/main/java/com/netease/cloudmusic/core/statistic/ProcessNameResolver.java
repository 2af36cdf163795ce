/*
 * Works out the current process name from three sources tried in order. The first is the platform
 * getter on API 28 and up, the second is a reflective call to ActivityThread.currentProcessName,
 * and the last is the first line of /proc/<pid>/cmdline. The first non-empty answer is cached in a
 * static field. isMainProcess treats a name without a colon as the main process.
 * getSafeProcessName replaces every dot and colon with an underscore.
 */
package com.netease.cloudmusic.core.statistic;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

class ProcessNameResolver {

    private static String cachedProcessName;

    /**
     * Any failure, such as a missing class or method, is printed and yields null, so
     * getProcessName falls through to the next source.
     */
    private static String getReflectedProcessName() {
        String name = null;
        try {
            final Class<?> activityThread = Class.forName("android.app.ActivityThread");
            final Method method = activityThread.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            final Object result = method.invoke(null);
            if (result instanceof String) {
                name = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return name;
    }

    private static String getSystemProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * Returns an empty string on IOException; the reader is closed in finally either way.
     */
    private static String readProcCmdline() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            return reader.readLine().trim();
        } catch (IOException e2) {
            e2.printStackTrace();
            return "";
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static boolean isMainProcess() {
        final String processName = getProcessName();
        // Example: a name like app:push contains a colon and gives false, while the fallback name
        // unknown gives true.
        return !processName.contains(":");
    }

    static String getSafeProcessName() {
        return getProcessName().replace(".", "_").replace(":", "_");
    }

    /**
     * Only non-empty results are cached. If every source fails, all three lookups repeat on each
     * call, and unknown is returned without being stored.
     */
    private static String getProcessName() {
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = getSystemProcessName();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = getReflectedProcessName();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        cachedProcessName = readProcCmdline();
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        return "unknown";
    }
}
