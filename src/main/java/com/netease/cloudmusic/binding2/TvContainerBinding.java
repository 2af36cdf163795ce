/*
 * Gives typed access to three required ConstraintLayout children of a ConstraintLayout root.
 * inflate builds the tree from LayoutIds.tvContainer, optionally adds it to the given parent, and
 * passes the inflated root to bind. bind checks firstContainer, secondContainer and thirdContainer
 * in that order. It either returns a binding holding all three or throws a NullPointerException
 * naming the first one missing.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;

public final class TvContainerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container1;

    @NonNull
    public final ConstraintLayout container2;

    @NonNull
    public final ConstraintLayout container3;

    private TvContainerBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container1,
            @NonNull ConstraintLayout container2, @NonNull ConstraintLayout container3) {
        this.rootView = rootView;
        this.container1 = container1;
        this.container2 = container2;
        this.container3 = container3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TvContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach off keeps the returned view as the layout root even when a parent
        // is given. addView below then attaches it, which requires a non-null parent.
        View root = inflater.inflate(LayoutIds.tvContainer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TvContainerBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = ViewIds.firstContainer;
            // Each container field is typed as ConstraintLayout, so a view with this id that is
            // some other type fails the assignment with a ClassCastException rather than a null
            // result.
            ConstraintLayout container1 = rootView.findViewById(id);
            if (container1 == null) {
                break missingId;
            }

            id = ViewIds.secondContainer;
            ConstraintLayout container2 = rootView.findViewById(id);
            if (container2 == null) {
                break missingId;
            }

            id = ViewIds.thirdContainer;
            ConstraintLayout container3 = rootView.findViewById(id);
            if (container3 == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout. This cast runs only after all three children
            // are found.
            return new TvContainerBinding((ConstraintLayout) rootView, container1, container2, container3);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
