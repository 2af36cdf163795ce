/*
 * Binds a progress layout whose root is a LinearLayout holding a ProgressBar and a TextView, so
 * callers reach those views through fields instead of repeated lookups; bind is the only way to
 * build an instance.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

public final class ProgressLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView titleView;

    private ProgressLayoutBinding(@NonNull LinearLayout view, @NonNull ProgressBar progressBar, @NonNull LinearLayout content, @NonNull TextView titleView) {
        this.rootLayout = view;
        this.progressBar = progressBar;
        this.contentLayout = content;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    /**
     * Looks up both child views under the given root and throws a NullPointerException naming the
     * first missing id, so a layout lacking either view never yields a half-filled binding.
     */
    @NonNull
    public static ProgressLayoutBinding bind(@NonNull View view) {
        // i records which id to report: it starts as the progress bar's id and moves to the
        // title's id only once the progress bar was found.
        int i = R.id.a0w;
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.a0w);
        if (progressBar != null) {
            // The root itself is reused as contentLayout, so contentLayout and getRoot() return
            // the same object.
            LinearLayout linearLayout = (LinearLayout) view;
            TextView textView = (TextView) view.findViewById(R.id.a0z);
            if (textView != null) {
                return new ProgressLayoutBinding((LinearLayout) view, progressBar, linearLayout, textView);
            }
            i = R.id.a0z;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
