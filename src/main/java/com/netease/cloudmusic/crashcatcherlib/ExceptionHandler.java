/*
 * Base class for crash callbacks: each package-private final method calls the matching abstract
 * hook that a subclass implements, wrapped so that a failure inside the hook never escapes.
 */
package com.netease.cloudmusic.crashcatcherlib;

public abstract class ExceptionHandler {

    /**
     * Any Throwable from the hook, errors included, is printed and dropped here; the other three
     * wrappers do the same.
     */
    final void bandageExceptionHappened(Throwable thr) {
        try {
            onBandageExceptionHappened(thr);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    final void mayBeBlackScreen(Throwable thr) {
        try {
            onMayBeBlackScreen(thr);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    final void mayBeServiceANR(Throwable thr) {
        try {
            onMayBeServiceANR(thr);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    final void uncaughtExceptionHappened(Thread thread, Throwable thr) {
        try {
            onUncaughtExceptionHappened(thread, thr);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Subclasses implement these four hooks, and because the wrappers above are final, a subclass
     * cannot bypass their catch blocks.
     */
    protected abstract void onBandageExceptionHappened(Throwable thr);

    protected abstract void onMayBeBlackScreen(Throwable thr);

    protected abstract void onMayBeServiceANR(Throwable thr);

    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable thr);
}
