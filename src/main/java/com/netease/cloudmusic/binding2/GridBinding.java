/*
 * Binds a FrameLayout root that holds one required vertical grid view. bind needs only the
 * ViewIds.gridView lookup to succeed, then stores the root twice, as root and as container.
 * inflate creates the view from LayoutIds.grid, attaches it if asked, and calls bind.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.TVVerticalGridView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;

public final class GridBinding implements ViewBinding {

    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TVVerticalGridView gridView;

    /**
     * Always the same FrameLayout as root, since bind passes the cast view for both arguments.
     */
    @NonNull
    public final FrameLayout container;

    private GridBinding(
            @NonNull FrameLayout root,
            @NonNull TVVerticalGridView gridView,
            @NonNull FrameLayout container
    ) {
        this.root = root;
        this.gridView = gridView;
        this.container = container;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static GridBinding bind(@NonNull View view) {
        int id;
        // The grid view is the only looked-up child; if it is absent, bind throws with its
        // resource name.
        id = ViewIds.gridView;
        TVVerticalGridView gridView = view.findViewById(id);
        if (gridView == null) {
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root cast runs twice on the same view, so a root that is not a FrameLayout throws
        // ClassCastException here.
        return new GridBinding((FrameLayout) view,
                gridView,
                (FrameLayout) view);
    }

    @NonNull
    public static GridBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false so the parent can supply layout params while bind
        // still receives the inflated root.
        View root = inflater.inflate(LayoutIds.grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
