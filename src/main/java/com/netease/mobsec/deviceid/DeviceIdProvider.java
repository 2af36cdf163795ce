/*
 * Fetches two device identifiers on background threads and returns them only after format checks.
 * startFetch starts both threads once per process on API 28 and later. Each thread stores its
 * result in a volatile field and counts down a shared latch. awaitReady waits on that latch, and
 * the getters return "" for values that fail their checks.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DeviceIdProvider {
    /**
     * The count of two matches the two fetch threads. The latch is never reset, so waits after
     * both threads finish return at once.
     */
    public static final CountDownLatch readyLatch = new CountDownLatch(2);
    public static volatile String uniqueId = null;
    public static volatile String secondaryId = null;
    public static final boolean supportsIdFetch = Build.VERSION.SDK_INT >= 28;
    public static volatile boolean started = false;

    public static String getUniqueId() {
        String str = uniqueId;
        // The id must be exactly 36 characters and match the decoded pattern, so null, empty or
        // malformed ids all give "".
        if (TextUtils.isEmpty(str) || str.length() != 36 || !str.matches(DeviceIds.decodeString(new char[]{}, ""))) {
            return "";
        }
        return str;
    }

    public static String getSecondaryId() {
        String str = secondaryId;
        String str2 = secondaryId;
        // Ids shorter than 16 characters, or ones that start with the decoded prefix, are
        // rejected.
        if (TextUtils.isEmpty(str2) || str2.length() < 16 || str2.startsWith(DeviceIds.decodeString(new char[]{}, ""))) {
            return "";
        }
        return str;
    }

    public static synchronized void startFetch(final Context context) {
        synchronized (DeviceIdProvider.class) {
            // started is set under the class lock, so repeated calls start the threads at most
            // once.
            if (supportsIdFetch && !started) {
                started = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String unionId = null;
                        try {
                            // The query may wait up to 2000 ms. If it throws an exception, the
                            // field is stored as null, which getUniqueId turns into "".
                            unionId = DeviceIds.getIdInfo(context, 2000L).id;
                        } catch (Exception e) {
                            // leave the id unset when the query fails
                        }
                        DeviceIdProvider.uniqueId = unionId;
                        if (DeviceIdProvider.readyLatch != null) {
                            DeviceIdProvider.readyLatch.countDown();
                        }
                    }
                }).start();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Every path counts down once, including a rethrown Throwable, so this
                        // thread never holds awaitReady past its timeout.
                        try {
                            DeviceIdProvider.secondaryId = DeviceIdHelper.getOaid(context);
                            if (DeviceIdProvider.readyLatch != null) {
                                DeviceIdProvider.readyLatch.countDown();
                            }
                        } catch (Exception e) {
                            if (DeviceIdProvider.readyLatch != null) {
                                DeviceIdProvider.readyLatch.countDown();
                            }
                        } catch (Throwable th) {
                            if (DeviceIdProvider.readyLatch != null) {
                                DeviceIdProvider.readyLatch.countDown();
                            }
                            throw th;
                        }
                    }
                }).start();
            }
        }
    }

    public static void awaitReady() {
        if (!supportsIdFetch || !started) {
            return;
        }
        try {
            if (readyLatch != null) {
                // The wait ends after three seconds and its result is ignored, so callers cannot
                // assume both ids are set.
                readyLatch.await(3L, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            // give up waiting when interrupted
        }
    }
}
