/*
 * Wraps one inflated layout whose root is a FrameLayout holding a single required FrameLayout
 * child, giving callers typed access to both; inflate creates the tree and delegates to bind,
 * which checks the child and builds the instance.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

public final class FrameContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout content;

    private FrameContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated detached; it is added to parent only when attachToParent is true,
        // which then needs a non-null parent.
        View root = inflater.inflate(R.layout.e2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameContainerBinding bind(@NonNull View rootView) {
        FrameLayout content = rootView.findViewById(R.id.a9a);
        if (content == null) {
            String missingId = rootView.getResources().getResourceName(R.id.a9a);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // A root that is not a FrameLayout makes this cast throw ClassCastException.
        return new FrameContainerBinding((FrameLayout) rootView, content);
    }
}
