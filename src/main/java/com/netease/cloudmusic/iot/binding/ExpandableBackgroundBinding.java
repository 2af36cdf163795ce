/*
 * Binds a layout rooted at a LinearLayout that holds a background container, two images, two text
 * views and a second LinearLayout, and exposes each as a final field. Both inflate overloads
 * delegate to bind. bind checks the required children in a fixed order and throws on the first one
 * that is absent. leftContainer is not looked up at all: it is the root itself, so leftContainer
 * and getRoot() return the same object.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

public final class ExpandableBackgroundBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ExpendBackgroundConstraintLayout backgroundLayout;

    @NonNull
    public final SimpleDraweeView leftImage;

    @NonNull
    public final SimpleDraweeView rightImage;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    /**
     * The root view, not a separate child; changes made through it affect the whole layout.
     */
    @NonNull
    public final LinearLayout leftContainer;

    @NonNull
    public final LinearLayout rightContainer;

    private ExpandableBackgroundBinding(@NonNull LinearLayout rootView,
                                        @NonNull ExpendBackgroundConstraintLayout backgroundLayout,
                                        @NonNull SimpleDraweeView leftImage, @NonNull SimpleDraweeView rightImage,
                                        @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText,
                                        @NonNull LinearLayout leftContainer, @NonNull LinearLayout rightContainer) {
        this.rootView = rootView;
        this.backgroundLayout = backgroundLayout;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpandableBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root has no container layout params and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExpandableBackgroundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Supplying parent but attachToRoot false gives correct layout params without adding the
        // view yet.
        View root = inflater.inflate(R.layout.f1, parent, false);
        if (attachToParent) {
            // parent must be non-null here whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExpandableBackgroundBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        // Lookups run in field order. A missing backgroundLayout stops the search before any image
        // is checked, so only one id is ever reported.
        missingId: {
            id = R.id.wa;
            ExpendBackgroundConstraintLayout backgroundLayout =
                    (ExpendBackgroundConstraintLayout) rootView.findViewById(id);
            if (backgroundLayout == null) {
                break missingId;
            }

            id = R.id.wf;
            SimpleDraweeView leftImage = (SimpleDraweeView) rootView.findViewById(id);
            if (leftImage == null) {
                break missingId;
            }

            id = R.id.x_;
            SimpleDraweeView rightImage = (SimpleDraweeView) rootView.findViewById(id);
            if (rightImage == null) {
                break missingId;
            }

            id = R.id.xd;
            AppCompatTextView titleText = (AppCompatTextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.xe;
            AppCompatTextView subtitleText = (AppCompatTextView) rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            // Needs no null check because it only casts the root. No id is recorded for it, and a
            // wrong root type surfaces as ClassCastException rather than as the missing-view
            // exception.
            LinearLayout leftContainer = (LinearLayout) rootView;

            id = R.id.aqs;
            // Unlike leftContainer, this container is found by id and can be missing.
            LinearLayout rightContainer = (LinearLayout) rootView.findViewById(id);
            if (rightContainer == null) {
                break missingId;
            }

            return new ExpandableBackgroundBinding((LinearLayout) rootView, backgroundLayout, leftImage,
                    rightImage, titleText, subtitleText, leftContainer, rightContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
