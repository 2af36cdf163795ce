/*
 * Holds typed references to a cover image, a divider view and a caption text view under a
 * ConstraintLayout root, so callers reach them without repeated lookups. inflate builds the layout
 * from LayoutIds.captionCover, optionally attaches it, and passes it to bind. bind looks up each
 * child by ID and either returns a finished instance or throws. Every field is final and set once
 * in the private constructor.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;

public final class CaptionCoverBinding implements ViewBinding {

    /**
     * Kept private and reached only through getRoot, as the ViewBinding interface requires.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final SimpleDraweeView cover;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView caption;

    private CaptionCoverBinding(
            @NonNull ConstraintLayout root,
            @NonNull SimpleDraweeView cover,
            @NonNull View divider,
            @NonNull TextView caption
    ) {
        this.root = root;
        this.cover = cover;
        this.divider = divider;
        this.caption = caption;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CaptionCoverBinding bind(@NonNull View view) {
        // id always holds the last ID looked up, so when a lookup returns null the exception below
        // names exactly the child that was not found.
        int id;
        // Each nested check runs only if the previous lookup succeeded, so the children are found
        // in a fixed order: cover, divider, caption.
        id = ViewIds.artworkImage;
        SimpleDraweeView cover = view.findViewById(id);
        if (cover != null) {
            id = ViewIds.divider;
            View divider = view.findViewById(id);
            if (divider != null) {
                id = ViewIds.caption;
                TextView caption = view.findViewById(id);
                if (caption != null) {
                    // The cast assumes the passed view is itself a ConstraintLayout; any other
                    // root type fails here with ClassCastException, after all three children were
                    // found.
                    return new CaptionCoverBinding((ConstraintLayout) view,
                            cover,
                            divider,
                            caption);
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the stored int ID into
        // its resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CaptionCoverBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets the parent supply layout params; addView
        // below does the attaching, so parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.captionCover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
