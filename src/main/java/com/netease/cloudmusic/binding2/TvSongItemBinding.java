/*
 * Gives typed access to a song row: a ConstraintLayout root and eight required children. inflate
 * builds the tree from LayoutIds.tvSongItem, optionally attaches it, and passes the root to bind.
 * bind casts the root first and then resolves children in a fixed order, stopping at the first
 * missing id. It reuses the ids artworkImage, markView, dividerView, lineView, infoText,
 * separatorView, labelText and bottomSpace from TvPlaylistItemBinding, but under different field
 * names.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;

public final class TvSongItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final SimpleDraweeView cover;

    @NonNull
    public final View badge;

    @NonNull
    public final View divider;

    @NonNull
    public final View line;

    @NonNull
    public final Space spacer;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final View subDivider;

    @NonNull
    public final TextView titleText;

    private TvSongItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
            @NonNull SimpleDraweeView cover, @NonNull View badge, @NonNull View divider, @NonNull View line,
            @NonNull Space spacer, @NonNull TextView subtitleText, @NonNull View subDivider,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.container = container;
        this.cover = cover;
        this.badge = badge;
        this.divider = divider;
        this.line = line;
        this.spacer = spacer;
        this.subtitleText = subtitleText;
        this.subDivider = subDivider;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TvSongItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching makes inflate return this row's root rather than the parent.
        // Any attaching happens below and requires parent to be non-null.
        View root = inflater.inflate(LayoutIds.tvSongItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TvSongItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // The cast happens before any lookup, so a root of the wrong type fails first.
            // container is the same object as rootView.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = ViewIds.artworkImage;
            SimpleDraweeView cover = rootView.findViewById(id);
            if (cover == null) {
                break missingId;
            }

            id = ViewIds.markView;
            // badge, divider and line are read from markView, dividerView and lineView. Because
            // they are typed View, any widget class under those ids is accepted.
            View badge = rootView.findViewById(id);
            if (badge == null) {
                break missingId;
            }

            id = ViewIds.dividerView;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.lineView;
            View line = rootView.findViewById(id);
            if (line == null) {
                break missingId;
            }

            id = ViewIds.infoText;
            // subtitleText comes from infoText, the id TvPlaylistItemBinding binds as timeText.
            TextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.separatorView;
            View subDivider = rootView.findViewById(id);
            if (subDivider == null) {
                break missingId;
            }

            id = ViewIds.labelText;
            // titleText comes from labelText, which TvPlaylistItemBinding binds as countText. A
            // change to the layout id therefore affects both row bindings under different names.
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.bottomSpace;
            Space spacer = rootView.findViewById(id);
            if (spacer == null) {
                break missingId;
            }

            // Arguments follow field order, not lookup order. Several share the type View or
            // TextView, so a swap would still compile.
            return new TvSongItemBinding((ConstraintLayout) rootView, container, cover, badge, divider, line, spacer,
                    subtitleText, subDivider, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
