/*
 * Gives typed access to a FrameLayout-rooted layout holding one required VerticalGridView; inflate
 * builds the tree detached, optionally attaches it, and bind checks the grid and throws
 * NullPointerException naming its id if it is absent.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

public final class VerticalGridFrameBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final VerticalGridView gridView;

    /**
     * Holds the root view itself, the same object getRoot returns.
     */
    @NonNull
    public final FrameLayout container;

    private VerticalGridFrameBinding(@NonNull FrameLayout rootView, @NonNull VerticalGridView gridView,
                                     @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.gridView = gridView;
        this.container = container;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VerticalGridFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.mb, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VerticalGridFrameBinding bind(@NonNull View rootView) {
        VerticalGridView gridView = rootView.findViewById(R.id.a84);
        if (gridView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.a84);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // No lookup is made for container; the root is reused, and the cast throws
        // ClassCastException if it is not a FrameLayout.
        FrameLayout container = (FrameLayout) rootView;

        return new VerticalGridFrameBinding((FrameLayout) rootView, gridView, container);
    }
}
