/*
 * Gives typed access to an image view and two buttons inside a layout whose root is a
 * ConstraintLayout, so callers read fields instead of looking views up by id. Both inflate
 * overloads end in bind, which looks each view up once. It then either builds the binding or
 * throws, naming the first id it could not find. An instance never changes after construction and
 * belongs to the one view tree it was bound from.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;

public final class ButtonDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SimpleDraweeView imageView;

    @NonNull
    public final TVButton positiveButton;

    @NonNull
    public final TVButton negativeButton;

    private ButtonDialogBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView imageView,
                                @NonNull TVButton positiveButton, @NonNull TVButton negativeButton) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ButtonDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from the
        // parent without adding the view; attaching happens separately just below.
        View root = inflater.inflate(R.layout.c8, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonDialogBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        missingId: {
            id = R.id.ea;
            SimpleDraweeView imageView = (SimpleDraweeView) rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.zp;
            TVButton positiveButton = (TVButton) rootView.findViewById(id);
            if (positiveButton == null) {
                break missingId;
            }

            id = R.id.acs;
            TVButton negativeButton = (TVButton) rootView.findViewById(id);
            if (negativeButton == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even when
            // every child was found.
            return new ButtonDialogBinding((ConstraintLayout) rootView, imageView, positiveButton, negativeButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
