/*
 * Gives typed access to a FrameLayout-rooted layout holding a ConstraintLayout and a Guideline.
 * inflate creates the tree detached and optionally attaches it before bind checks the two required
 * children and throws naming the first one missing.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

public final class GuidelineFrameBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final Guideline guideline;

    /**
     * Refers to the same object as rootView, exposed publicly under this name.
     */
    @NonNull
    public final FrameLayout root;

    private GuidelineFrameBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout layout,
                                  @NonNull Guideline guideline, @NonNull FrameLayout root) {
        this.rootView = rootView;
        this.layout = layout;
        this.guideline = guideline;
        this.root = root;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GuidelineFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.e1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuidelineFrameBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // A null lookup breaks out with id set to that view's id; for example a found layout but
        // an absent guideline leaves id at R.id.a29, and the message names it.
        missingId:
        {
            id = R.id.a1t;
            ConstraintLayout layout = rootView.findViewById(R.id.a1t);
            if (layout == null) {
                break missingId;
            }

            id = R.id.a29;
            Guideline guideline = rootView.findViewById(R.id.a29);
            if (guideline == null) {
                break missingId;
            }

            // No lookup is made for root; the root view itself fills that field, so a root that is
            // not a FrameLayout throws ClassCastException here.
            FrameLayout root = (FrameLayout) rootView;

            return new GuidelineFrameBinding((FrameLayout) rootView, layout, guideline, root);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
