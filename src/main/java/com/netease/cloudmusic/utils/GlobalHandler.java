package com.netease.cloudmusic.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of the app's global background thread, which runs the start-up tasks and other work
 * kept off the main thread.
 */
public class GlobalHandler extends Handler {
    public GlobalHandler(Looper looper) {
        super(looper);
    }
}
