/*
 * Shows and hides the soft keyboard through the system InputMethodManager. The two view-based
 * methods do nothing when given a null context or view.
 */
package com.netease.cloudmusic.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Activity activity) {
        // The focused view supplies the window token; when nothing has focus, the call does
        // nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideSoftInput(activity, view);
        }
    }

    public static void hideSoftInput(Context ctx, View view) {
        if (ctx != null && view != null) {
            InputMethodManager imm = getInputMethodManager(ctx);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput2(Context ctx, View view) {
        if (ctx != null && view != null) {
            InputMethodManager imm = getInputMethodManager(ctx);
            // SHOW_IMPLICIT marks the request as not made explicitly by the user, so the input
            // method may decline it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
