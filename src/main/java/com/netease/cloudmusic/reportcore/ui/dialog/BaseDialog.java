package com.netease.cloudmusic.reportcore.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The plain page-loading dialog: a spinning progress bar, shown while a task loads when no
 * compat service gives the app's own loading dialog.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
    }
}
