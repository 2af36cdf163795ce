/*
 * Tracks which dialogs belong to which activity in a static map, holding activities as weak keys
 * and dialogs behind weak references. register and removeDialog both prune cleared references, and
 * findActivity maps a dialog back to its activity.
 */
package com.netease.cloudmusic.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.netease.cloudmusic.reportcore.exposure.ViewActivityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class DialogRegistry {
    /**
     * Weak keys let an entry vanish once its activity is unreachable. WeakReference values keep
     * listed dialogs from being held alive.
     */
    private static WeakHashMap<Activity, List<WeakReference<Dialog>>> dialogsByActivity = new WeakHashMap<>();


    public static Activity findActivity(Dialog dialog) {
        Context dialogContext = dialog.getContext();

        Activity activity = null;
        // Walks the ContextWrapper base-context chain until it finds an Activity or a non-wrapper
        // context. If none is found, null is passed on to ViewActivityUtil.getActivity.
        while (true) {
            if (dialogContext instanceof Activity) {
                activity = (Activity) dialogContext;
                break;
            }
            if (dialogContext instanceof ContextWrapper) {
                dialogContext = ((ContextWrapper) dialogContext).getBaseContext();
            } else {
                break;
            }
        }

        return ViewActivityUtil.getActivity(activity);
    }

    /**
     * Returns null for an activity that was never registered or was unregistered.
     */
    public static List<WeakReference<Dialog>> getDialogs(Activity activity) {
        return dialogsByActivity.get(activity);
    }

    public static void unregister(Activity activity) {
        dialogsByActivity.remove(activity);
    }

    public static void register(Activity activity, Dialog dialog) {
        if (activity == null) {
            return;
        }

        List<WeakReference<Dialog>> dialogsRef = getDialogs(activity);

        if (dialogsRef == null) {
            dialogsRef = new ArrayList<>();
            dialogsByActivity.put(activity, dialogsRef);
        }

        addDialogRef(dialog, dialogsRef);
    }


    public static void removeDialog(Activity activity, Dialog dialog) {
        if (activity == null) {
            return;
        }

        List<WeakReference<Dialog>> dialogsRef = getDialogs(activity);
        if (dialogsRef != null) {
            removeDialogRef(dialog, dialogsRef);
        }
    }

    /**
     * Besides the given dialog, this also drops null or already cleared references, so each pass
     * compacts the list.
     */
    private static void removeDialogRef(Dialog dialog, List<WeakReference<Dialog>> dialogsRef) {
        // 移除引用为空或为该dialog的引用
        Iterator<WeakReference<Dialog>> iterator = dialogsRef.iterator();

        while (iterator.hasNext()) {
            WeakReference<Dialog> ref = iterator.next();
            if (ref == null || ref.get() == null || ref.get() == dialog) {
                iterator.remove();
            }
        }
    }

    private static void addDialogRef(Dialog dialog, List<WeakReference<Dialog>> dialogsRef) {
        // Removing first keeps each dialog listed at most once. Registering the same dialog again
        // moves it to the end.
        removeDialogRef(dialog, dialogsRef);
        dialogsRef.add(new WeakReference<>(dialog));
    }

}
