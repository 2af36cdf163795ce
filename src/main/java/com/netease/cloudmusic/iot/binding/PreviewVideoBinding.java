/*
 * Binds a focus-handling constraint layout that holds an image, a video flipper, a frame
 * container, a horizontal grid, a nested status panel and two text views. inflate creates the root
 * and passes it to bind, which looks views up in field order. For the status panel, bind hands the
 * view it found to LayoutStatusPanelBinding.bind, so that field exposes the panel's binding rather
 * than a bare View. Apart from bind, only the three-argument inflate exists; there is no
 * single-argument overload.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.leanback.widget.TvHorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusConstraintLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.topvideo.ui2.TvPreviewVideoFlipper;

public final class PreviewVideoBinding implements ViewBinding {
    @NonNull
    private final TvFocusConstraintLayout rootView;

    @NonNull
    public final SimpleDraweeView imageView;

    @NonNull
    public final TvPreviewVideoFlipper flipper;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final TvHorizontalGridView gridView;

    /**
     * Holds a nested binding, not a view; the panel's own children are reached through it.
     */
    @NonNull
    public final LayoutStatusPanelBinding headerView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    private PreviewVideoBinding(@NonNull TvFocusConstraintLayout rootView, @NonNull SimpleDraweeView imageView,
                                @NonNull TvPreviewVideoFlipper flipper, @NonNull FrameLayout container,
                                @NonNull TvHorizontalGridView gridView, @NonNull LayoutStatusPanelBinding headerView,
                                @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.flipper = flipper;
        this.container = container;
        this.gridView = gridView;
        this.headerView = headerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public TvFocusConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Passing parent with attachToRoot false supplies layout params without attaching;
        // attaching is decided just below.
        View root = inflater.inflate(R.layout.dw, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewVideoBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        missingId: {
            id = R.id.cc;
            SimpleDraweeView imageView = (SimpleDraweeView) rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.f4;
            TvPreviewVideoFlipper flipper = (TvPreviewVideoFlipper) rootView.findViewById(id);
            if (flipper == null) {
                break missingId;
            }

            id = R.id.v6;
            FrameLayout container = (FrameLayout) rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.a0c;
            TvHorizontalGridView gridView = (TvHorizontalGridView) rootView.findViewById(id);
            if (gridView == null) {
                break missingId;
            }

            id = R.id.aii;
            // Fetched as plain View because it is handed on to the nested binding, which does its
            // own lookups inside this subtree.
            View headerView = rootView.findViewById(id);
            if (headerView == null) {
                break missingId;
            }
            // Runs before titleText is checked, so a failure inside the nested panel surfaces
            // ahead of a missing titleText.
            LayoutStatusPanelBinding binding_headerView = LayoutStatusPanelBinding.bind(headerView);

            id = R.id.ajl;
            AppCompatTextView titleText = (AppCompatTextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // This id comes from the androidx.media R class, not the app's R, so the layout's view
            // must carry that library id.
            id = androidx.media.R.id.title;
            AppCompatTextView subtitleText = (AppCompatTextView) rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            // A root that is not a TvFocusConstraintLayout throws ClassCastException here, after
            // every child lookup succeeded.
            return new PreviewVideoBinding((TvFocusConstraintLayout) rootView, imageView, flipper, container,
                    gridView, binding_headerView, titleText, subtitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
