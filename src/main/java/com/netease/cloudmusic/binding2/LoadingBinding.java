/*
 * Binds a status layout: a FrameLayout holding a progress bar, two image views and a status text
 * under a ConstraintLayout root. bind checks five child IDs in order, builds the binding once all
 * are found, and otherwise throws naming the first absent ID. inflate creates the view from
 * LayoutIds.loading, attaches it if asked, and then calls bind.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;

public final class LoadingBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final FrameLayout progressContainer;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Filled from the view with ViewIds.dividerLine, as bind shows, so that ID in the layout must
     * be an AppCompatImageView.
     */
    @NonNull
    public final AppCompatImageView playIcon;

    @NonNull
    public final AppCompatTextView statusText;

    @NonNull
    public final AppCompatImageView badgeIcon;

    private LoadingBinding(
            @NonNull ConstraintLayout root,
            @NonNull FrameLayout progressContainer,
            @NonNull ProgressBar progressBar,
            @NonNull AppCompatImageView playIcon,
            @NonNull AppCompatTextView statusText,
            @NonNull AppCompatImageView badgeIcon
    ) {
        this.root = root;
        this.progressContainer = progressContainer;
        this.progressBar = progressBar;
        this.playIcon = playIcon;
        this.statusText = statusText;
        this.badgeIcon = badgeIcon;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static LoadingBinding bind(@NonNull View view) {
        int id;
        // Order of lookups: progress container, progress bar, play icon, status text, badge icon;
        // each one runs only if the earlier ones succeeded.
        id = ViewIds.progressContainer;
        FrameLayout progressContainer = view.findViewById(id);
        if (progressContainer != null) {
            id = ViewIds.progressBar;
            ProgressBar progressBar = view.findViewById(id);
            if (progressBar != null) {
                // The play icon lookup uses ViewIds.dividerLine; a view with that ID that is not
                // an AppCompatImageView throws ClassCastException here.
                id = ViewIds.dividerLine;
                AppCompatImageView playIcon = view.findViewById(id);
                if (playIcon != null) {
                    id = ViewIds.statusText;
                    AppCompatTextView statusText = view.findViewById(id);
                    if (statusText != null) {
                        id = ViewIds.badgeIcon;
                        AppCompatImageView badgeIcon = view.findViewById(id);
                        if (badgeIcon != null) {
                            // Reached only with all five children non-null, which is what allows
                            // the @NonNull fields.
                            return new LoadingBinding((ConstraintLayout) view,
                                    progressContainer,
                                    progressBar,
                                    playIcon,
                                    statusText,
                                    badgeIcon);
                        }
                    }
                }
            }
        }
        // For example, if the status text is absent, id equals ViewIds.statusText and that
        // resource name ends up in the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LoadingBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and then attached by hand, so when attachToParent is true, parent must
        // not be null.
        View root = inflater.inflate(LayoutIds.loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
