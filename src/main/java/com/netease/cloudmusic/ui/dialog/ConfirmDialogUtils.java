/*
 * Shows a themed confirm dialog only when BindingStore has no bound account for type 1, and
 * reports through a boolean whether it did.
 */
package com.netease.cloudmusic.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.login.binding.BindingStore;
import com.netease.cloudmusic.resources2.ThemedDialogFactory;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.MiscMusicHelper;

import app.dialog.core.AppDialog;

public class ConfirmDialogUtils {
    public static boolean showConfirmDialog(Activity activity) {
        // The positive button dismisses the dialog if it is showing; the negative button does
        // nothing extra.
        return tryShowDialog(activity, true, new AppDialog.ButtonCallback() {
            @Override
            public void onPositive(AppDialog dialog) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onNegative(AppDialog dialog) {

            }
        });
    }

    public static boolean tryShowDialog(Activity activity, boolean cancelable, AppDialog.ButtonCallback listener) {
        // Returns true only when the dialog was shown; with a bound account it returns false and
        // shows nothing.
        if (BindingStore.getBindedAccount(1) == null) {
            showDialog(activity, cancelable, listener);
            return true;
        }
        return false;
    }

    public static boolean checkAndShow(Context context){
        Activity activity = MiscMusicHelper.getActivity(context);
        // If no activity is found, debuggable builds throw. Other builds return true without
        // showing anything.
        if (activity != null) {
            return showConfirmDialog(activity);
        } else {
            if (AppUtils.isDebuggable()) {
                throw new IllegalStateException("context is not activity");
            } else {
                return true;
            }
        }
    }

    public static void showDialog(Context context, Boolean cancelable, AppDialog.ButtonCallback listener) {
        // Texts come from ResourceIds, and cancelable controls whether the dialog can be dismissed
        // without a button.
        ThemedDialogFactory.createThemedDialog(context)
                .content(context.getString(ResourceIds.confirmDialogContent))
                .positiveText(context.getString(ResourceIds.confirmDialogPositive))
                .negativeText(context.getString(ResourceIds.confirmDialogNegative))
                .callback(listener)
                .cancelable(cancelable)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .show();
    }
}
