/*
 * Binds a list-item layout whose ConstraintLayout root contains an icon, an artwork image, an
 * ExpendBackgroundConstraintLayout, four AppCompatTextViews and a divider. inflate inflates
 * LayoutIds.tvItem, optionally appends it to the parent, and calls bind. bind resolves the eight
 * children by their ViewIds constants and throws a NullPointerException naming the first missing
 * ID. The instance then holds the root and those eight references in final fields.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

public final class TvItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final AppCompatImageView iconView;
    @NonNull
    public final SimpleDraweeView artworkView;
    /**
     * A child found under ViewIds.contentLayout, separate from the root; the view there must be an
     * ExpendBackgroundConstraintLayout or bind throws ClassCastException.
     */
    @NonNull
    public final ExpendBackgroundConstraintLayout contentLayout;
    @NonNull
    public final AppCompatTextView primaryView;
    @NonNull
    public final AppCompatTextView secondaryView;
    /**
     * Plain View looked up under ViewIds.dividerLine, not under the dividerView constant that
     * ExpendCardBinding uses.
     */
    @NonNull
    public final View dividerView;
    @NonNull
    public final AppCompatTextView tertiaryView;
    /**
     * Uses ViewIds.actionText, the same constant ExpendCardBinding uses for its actionView, but
     * here the view must be an AppCompatTextView.
     */
    @NonNull
    public final AppCompatTextView actionView;
    private TvItemBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatImageView iconView,
            @NonNull SimpleDraweeView artworkView,
            @NonNull ExpendBackgroundConstraintLayout contentLayout,
            @NonNull AppCompatTextView primaryView,
            @NonNull AppCompatTextView secondaryView,
            @NonNull View dividerView,
            @NonNull AppCompatTextView tertiaryView,
            @NonNull AppCompatTextView actionView
    ) {
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.artworkView = artworkView;
        this.contentLayout = contentLayout;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.dividerView = dividerView;
        this.tertiaryView = tertiaryView;
        this.actionView = actionView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Precondition: rootView is a ConstraintLayout from a layout that contains all eight IDs.
     * Lookups stop at the first one missing, the failure message comes from getResourceName, and
     * the root cast is done last.
     */
    @NonNull
    public static TvItemBinding bind(@NonNull View rootView) {
        int id = com.netease.cloudmusic.focus.constants.ViewIds.iconImage;
        var iconView = (AppCompatImageView) rootView.findViewById(id);
        if (iconView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.artworkImage;
        var artworkView = (SimpleDraweeView) rootView.findViewById(id);
        if (artworkView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.contentLayout;
        var contentLayout = (ExpendBackgroundConstraintLayout) rootView.findViewById(id);
        if (contentLayout == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.primaryText;
        var primaryView = (AppCompatTextView) rootView.findViewById(id);
        if (primaryView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.secondaryText;
        var secondaryView = (AppCompatTextView) rootView.findViewById(id);
        if (secondaryView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.dividerLine;
        // No cast, so any View type is accepted under dividerLine.
        var dividerView = rootView.findViewById(id);
        if (dividerView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.tertiaryText;
        var tertiaryView = (AppCompatTextView) rootView.findViewById(id);
        if (tertiaryView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.actionText;
        var actionView = (AppCompatTextView) rootView.findViewById(id);
        if (actionView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        return new TvItemBinding(
                (ConstraintLayout) rootView, iconView, artworkView,
                contentLayout, primaryView, secondaryView, dividerView,
                tertiaryView, actionView
        );
    }

    /**
     * Unlike the one-argument inflate in TvButtonsBinding, this inflate takes parent and attach.
     * It never attaches through the inflater, so bind receives the item root and not the parent.
     * attach true needs a non-null parent and appends the item as its last child.
     */
    @NonNull
    public static TvItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attach
    ) {
        View rootView = inflater.inflate(LayoutIds.tvItem, parent, false);
        if (attach) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
