/*
 * Gives typed access to the text and image children of a layout whose root is an
 * ExpendBackgroundConstraintLayout. inflate builds the tree from LayoutIds.tvExpandBackground,
 * attaches it to the parent only on request, and passes the root to bind. bind resolves both
 * children by id and builds the binding from them. If either child is absent, it throws a
 * NullPointerException naming that id.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

public final class TvExpandBackgroundBinding implements ViewBinding {
    @NonNull
    private final ExpendBackgroundConstraintLayout rootView;

    @NonNull
    public final SimpleDraweeView cover;

    @NonNull
    public final AppCompatTextView textView;

    private TvExpandBackgroundBinding(@NonNull ExpendBackgroundConstraintLayout rootView,
            @NonNull SimpleDraweeView cover, @NonNull AppCompatTextView textView) {
        this.rootView = rootView;
        this.cover = cover;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ExpendBackgroundConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TvExpandBackgroundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach is off so that inflate returns the new root, which is what bind expects. The
        // parent, when one is given, only supplies layout params at this point.
        View root = inflater.inflate(LayoutIds.tvExpandBackground, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TvExpandBackgroundBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = ViewIds.tagText;
            // tagText is looked up before artworkImage. If both are missing, only tagText appears
            // in the exception.
            AppCompatTextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            id = ViewIds.artworkImage;
            SimpleDraweeView cover = rootView.findViewById(id);
            if (cover == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed, so a missing child always wins
            // over a wrong root type.
            return new TvExpandBackgroundBinding((ExpendBackgroundConstraintLayout) rootView, cover, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
