package com.netease.cloudmusic.core.patch;

import android.app.Application;
import android.os.SystemClock;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

/**
 * A crash soon after a patched start drops the patch, so the next start runs the base code; the
 * crash then goes on to the handler that was in place before.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;

    private final PatchApplicationLike applicationLike;
    private final Thread.UncaughtExceptionHandler previous;

    CrashHandler(PatchApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            Application application = applicationLike.getApplication();
            long elapsed = SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime();
            if (elapsed < QUICK_CRASH_ELAPSE && Tinker.with(application).isTinkerLoaded()) {
                ShareTinkerInternals.cleanPatch(application);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
