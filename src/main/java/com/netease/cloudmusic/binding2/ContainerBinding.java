/*
 * Wraps a ConstraintLayout root together with its one required ConstraintLayout child under
 * ViewIds.content. There is no inflate method, so bind must be given a view that has already been
 * inflated. bind throws instead of returning a partial binding.
 */
package com.netease.cloudmusic.binding2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.focus.constants.ViewIds;

public final class ContainerBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout content;

    private ContainerBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout content) {
        this.root = root;
        this.content = content;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContainerBinding bind(@NonNull View view) {
        int id;
        id = ViewIds.content;
        ConstraintLayout content = view.findViewById(id);
        // A null lookup ends binding at once; the exception names the resource behind
        // ViewIds.content.
        if (content == null) {
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root is cast without a check, so a root that is not a ConstraintLayout throws
        // ClassCastException.
        return new ContainerBinding((ConstraintLayout) view, content);
    }
}
