/*
 * Handles a link string, optionally with an Activity to dispatch from.
 */
package com.netease.cloudmusic.core.mp.dispatch;

import android.app.Activity;

public interface DispatchHandler {
    void dispatch(String link);

    void dispatch(Activity activity, String link);
}
