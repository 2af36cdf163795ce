/*
 * Gives typed access to the grid view inside a FrameLayout root. inflate builds the layout,
 * optionally attaches it, and passes the root to bind. bind performs only one lookup, so
 * horizontalGrid is the only id that can appear in its exception.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.TvHorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;

public final class TvHorizontalGridBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout content;

    @NonNull
    public final TvHorizontalGridView gridView;

    private TvHorizontalGridBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout content,
            @NonNull TvHorizontalGridView gridView) {
        this.rootView = rootView;
        this.content = content;
        this.gridView = gridView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TvHorizontalGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root view is returned, not the parent, because attaching happens separately below.
        // That step requires parent to be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutIds.tvHorizontalGrid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TvHorizontalGridBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = ViewIds.horizontalGrid;
            TvHorizontalGridView gridView = rootView.findViewById(id);
            if (gridView == null) {
                break missingId;
            }

            // content is the root itself, cast without a lookup. It is not a separate child, so
            // content and getRoot return the same FrameLayout.
            FrameLayout content = (FrameLayout) rootView;

            return new TvHorizontalGridBinding((FrameLayout) rootView, content, gridView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
