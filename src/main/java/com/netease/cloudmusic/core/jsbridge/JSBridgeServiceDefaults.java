/*
 * Static helpers that show or hide the loading toast through an IJSBridgeService; both call the
 * fragment-only overloads, so the context argument is not passed on.
 */
package com.netease.cloudmusic.core.jsbridge;

import android.content.Context;

import androidx.fragment.app.Fragment;

public final class JSBridgeServiceDefaults {

    public static boolean showToastLoading(IJSBridgeService service, Fragment owner, Context context) {
        return service.toastShowLoading(owner);
    }

    public static boolean hideToastLoading(IJSBridgeService service, Fragment owner, Context context) {
        return service.toastHideLoading(owner);
    }

}
