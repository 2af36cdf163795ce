/*
 * Keeps a registry of shown dialogs, guards show and dismiss, and logs view-start and view-end
 * events. show and dismiss first unwrap the context to find the hosting activity, and do nothing
 * if it is missing or finishing. show registers the dialog in a static weak map and detach removes
 * it; getAllDialog and getExistsDialogWithContext search that map by context. When an identifier
 * is set, either directly or through providerDialogIdentify in onCreate, show logs a start and
 * records the time, and dismiss logs an end with the elapsed milliseconds. Listeners are layered
 * so this dialog stays the real show listener and dismiss listeners can be chained.
 */
package app.dialog.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.internal.MDRootLayout;
import com.netease.cloudmusic.bilog.BILog;
import com.netease.cloudmusic.bilog.BiLogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ExtendedDialog extends CloseButtonDialog implements DialogInterface.OnShowListener {
    private static final String TYPE_DIALOG = "dialog";

    /**
     * Weak keys let an undetached dialog still be collected; values are always null.
     */
    private static WeakHashMap<ExtendedDialog, Object> sDialogs = new WeakHashMap<>();

    private DialogInterface.OnShowListener mShowListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private String mDialogIdentify;
    /**
     * System.nanoTime of the last logged show, used for the duration sent on dismiss.
     */
    private long mShowTime;
    /**
     * Root layout searched first by findViewById and passed as the view for logging; may be null.
     */
    protected MDRootLayout view;

    public ExtendedDialog(@NonNull Context context) {
        super(context);
    }

    public ExtendedDialog(@NonNull Context context, boolean showCloseButton) {
        super(context, showCloseButton);
    }

    public ExtendedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ExtendedDialog(@NonNull Context context, int themeResId, boolean showCloseButton) {
        super(context, themeResId, showCloseButton);
    }

    protected ExtendedDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected ExtendedDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, boolean closeButton) {
        super(context, cancelable, cancelListener, closeButton);
    }

    public static List<ExtendedDialog> getAllDialog(Context context) {
        List<ExtendedDialog> dialogs = new ArrayList<>();
        Iterator<ExtendedDialog> iterator = sDialogs.keySet().iterator();
        while (iterator.hasNext()) {
            ExtendedDialog dialog = iterator.next();
            // Matches the exact context or the base of a ContextThemeWrapper around it, so an
            // activity finds dialogs built on a themed wrapper of it.
            if (dialog.getContext() == context ||
                    ((dialog.getContext() instanceof ContextThemeWrapper)
                            && ((ContextThemeWrapper) dialog.getContext()).getBaseContext() == context)) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /**
     * Returns the first match in the map's unspecified iteration order, or null.
     */
    public static ExtendedDialog getExistsDialogWithContext(Context context) {
        Iterator<ExtendedDialog> iterator = sDialogs.keySet().iterator();
        while (iterator.hasNext()) {
            ExtendedDialog dialog = iterator.next();
            if (dialog.getContext() == context ||
                    ((dialog.getContext() instanceof ContextThemeWrapper)
                            && ((ContextThemeWrapper) dialog.getContext()).getBaseContext() == context)) {
                return dialog;
            }
        }
        return null;
    }

    public static WeakHashMap<ExtendedDialog, Object> getsDialogs() {
        return sDialogs;
    }

    /**
     * Chains instead of replacing: the earlier listener runs first, then the new one; null is
     * ignored.
     */
    public void addOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
        if (onDismissListener == null) {
            return;
        }
        final DialogInterface.OnDismissListener previousListener = mOnDismissListener;
        // setOnDismissListener stores this wrapper as mOnDismissListener, so a further call wraps
        // it in turn.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (previousListener != null) {
                    previousListener.onDismiss(dialog);
                }
                onDismissListener.onDismiss(dialog);
            }
        });
    }

    public boolean checkIfDestory() {
        Activity a = getActivity();

        // No reachable activity counts as destroyed, so show and dismiss do nothing for, say, an
        // application context.
        return a == null || a.isFinishing();
    }

    @Override
    public void dismiss() {
        // The end event is logged before the destroyed check, so it is sent even when the dismiss
        // is skipped.
        if (!TextUtils.isEmpty(mDialogIdentify)) {
            BILog.Companion.viewEnd().doBILog(view, new Function1<Map<String, Object>, Unit>() {
                @Override
                public Unit invoke(Map<String, Object> stringObjectMap) {
                    stringObjectMap.put("id", mDialogIdentify);
                    stringObjectMap.put("type", TYPE_DIALOG);
                    // Nanoseconds to milliseconds, e.g. 1,500,000,000 ns gives 1500.
                    stringObjectMap.put("_time", (System.nanoTime() - mShowTime) / 1000000);
                    return null;
                }
            }, null);
        }

        if (checkIfDestory()) {
            return;
        }

        // Any exception from dismissing is printed and swallowed.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View findViewById(int id) {
        if (view != null) {
            View v = view.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return super.findViewById(id);
    }

    public Activity getActivity() {
        Context c = getContext();
        int i = 20;

        // Unwrap at most 20 context wrappers looking for the hosting activity
        while (c instanceof ContextWrapper && i-- > 0) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            // A base context that is not a wrapper ends the loop with null.
            c = ((ContextWrapper) c).getBaseContext();
        }

        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty subclass identifier replaces one set by setDialogIdentify; either way it is
        // then expanded with the context's page id.
        String dialogIdentify = providerDialogIdentify();
        if (!TextUtils.isEmpty(dialogIdentify)) {
            mDialogIdentify = dialogIdentify;
        }
        if (!TextUtils.isEmpty(mDialogIdentify)) {
            mDialogIdentify = BiLogHelper.Companion.buildIdentify(BiLogHelper.Companion.getPageId(getContext()), "0", mDialogIdentify, 0, "0", 0, 0);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached, the dialog is dropped from the registry so lookups no longer return it.
        sDialogs.remove(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The subclass hook runs before any listener given to setOnShowListener.
        onDialogShow(dialog);
        if (mShowListener != null) {
            mShowListener.onShow(dialog);
        }
    }

    public void setDialogIdentify(String dialogIdentify) {
        mDialogIdentify = dialogIdentify;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        mOnDismissListener = listener;
    }

    @Override
    public final void setOnShowListener(DialogInterface.OnShowListener listener) {
        // The caller's listener is only stored; this dialog is registered as the real listener and
        // forwards to it in onShow.
        mShowListener = listener;
        setOnShowListenerInternal();
    }

    protected final void setOnShowListenerInternal() {
        super.setOnShowListener(this);
    }

    protected final void setViewInternal(View view) {
        // Goes through CloseButtonDialog's setContentView, so the close button is attached as
        // well.
        super.setContentView(view);
    }

    @Override
    public void show() {
        if (checkIfDestory()) {
            return;
        }
        try {
            super.show();
            // Registered only after super.show succeeds; if show throws, registration and logging
            // are skipped.
            sDialogs.put(this, null);

            if (!TextUtils.isEmpty(mDialogIdentify)) {
                // Start time is taken only when an identifier exists, matching the guarded end
                // log.
                mShowTime = System.nanoTime();
                BILog.Companion.viewStart().doBILog(view, new Function1<Map<String, Object>, Unit>() {
                    @Override
                    public Unit invoke(Map<String, Object> stringObjectMap) {
                        stringObjectMap.put("id", mDialogIdentify);
                        stringObjectMap.put("type", TYPE_DIALOG);
                        return null;
                    }
                }, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDialogShow(DialogInterface dialog) {
    }

    protected String providerDialogIdentify() {
        return null;
    }
}
