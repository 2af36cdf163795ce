/*
 * Gives typed access to a playlist row: a ConstraintLayout root plus eleven required children.
 * inflate builds the tree from LayoutIds.tvPlaylistItem, optionally attaches it, and passes the
 * root to bind. bind casts the root first, then checks ten child ids in a fixed order and stops at
 * the first one missing with a NullPointerException naming it. Several fields carry names that
 * differ from the ids they are read from, so the mapping in bind is the only record of which view
 * each field points at.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;

public final class TvPlaylistItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final SimpleDraweeView cover;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final View divider1;

    @NonNull
    public final View divider2;

    @NonNull
    public final View divider3;

    @NonNull
    public final TextView countText;

    @NonNull
    public final Space spacer;

    @NonNull
    public final View divider4;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    private TvPlaylistItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
            @NonNull SimpleDraweeView cover, @NonNull ImageView iconImage, @NonNull View divider1,
            @NonNull View divider2, @NonNull View divider3, @NonNull TextView countText, @NonNull Space spacer,
            @NonNull View divider4, @NonNull TextView timeText, @NonNull TextView subtitleText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.container = container;
        this.cover = cover;
        this.iconImage = iconImage;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.countText = countText;
        this.spacer = spacer;
        this.divider4 = divider4;
        this.timeText = timeText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TvPlaylistItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is deferred so that inflate returns the row root and not the parent. The parent
        // is still used to create the row's layout params.
        View root = inflater.inflate(LayoutIds.tvPlaylistItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TvPlaylistItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // This cast runs before any lookup, so a root that is not a ConstraintLayout throws a
            // ClassCastException even when children are also missing. container is the same object
            // as rootView.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = ViewIds.headerText;
            // titleText comes from headerText and subtitleText from subheaderText. These two are
            // checked first, so they are reported ahead of any later missing id.
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.subheaderText;
            TextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.artworkImage;
            SimpleDraweeView cover = rootView.findViewById(id);
            if (cover == null) {
                break missingId;
            }

            id = ViewIds.markView;
            // The three plain View fields come from markView, dividerView and lineView, in that
            // order. A lookup by View type accepts any widget class under these ids.
            View divider1 = rootView.findViewById(id);
            if (divider1 == null) {
                break missingId;
            }

            id = ViewIds.dividerView;
            View divider2 = rootView.findViewById(id);
            if (divider2 == null) {
                break missingId;
            }

            id = ViewIds.lineView;
            View divider3 = rootView.findViewById(id);
            if (divider3 == null) {
                break missingId;
            }

            id = ViewIds.infoText;
            // timeText is read from infoText and divider4 from separatorView.
            TextView timeText = rootView.findViewById(id);
            if (timeText == null) {
                break missingId;
            }

            id = ViewIds.separatorView;
            View divider4 = rootView.findViewById(id);
            if (divider4 == null) {
                break missingId;
            }

            id = ViewIds.labelText;
            // countText is read from labelText and spacer from bottomSpace. The iconImage lookup
            // is last, so it is reported only when every earlier id was found.
            TextView countText = rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }

            id = ViewIds.bottomSpace;
            Space spacer = rootView.findViewById(id);
            if (spacer == null) {
                break missingId;
            }

            id = ViewIds.iconImage;
            ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            // The constructor takes its arguments in field order, not lookup order. Several
            // parameters share the type View or TextView, so swapping two of them compiles without
            // error and binds the wrong views.
            return new TvPlaylistItemBinding((ConstraintLayout) rootView, container, cover, iconImage, divider1,
                    divider2, divider3, countText, spacer, divider4, timeText, subtitleText, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
