/*
 * A title-less dialog whose whole content is an indeterminate spinner over a transparent window
 * background. The spinner's color can be tinted after construction.
 */
package com.netease.cloudmusic.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog of a page: a spinner on a clear window.
 */
public class PageLoadingDialog extends Dialog {

    private final ProgressBar progressBar;

    public PageLoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar = new ProgressBar(context);
        setContentView(progressBar);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    public void setDrawableColor(int color) {
        Drawable drawable = progressBar.getIndeterminateDrawable();
        if (drawable != null) {
            // mutate gives this bar its own drawable state, so the tint does not reach other
            // spinners sharing the drawable.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
