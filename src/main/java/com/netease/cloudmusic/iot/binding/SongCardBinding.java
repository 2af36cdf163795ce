/*
 * Wraps a ConstraintLayout card and exposes eleven child references: a barrier, nested layouts,
 * text views and several image views. Only bind is provided, so the caller inflates the layout
 * itself and passes the resulting root in. bind then finds each child in field order and throws,
 * naming the first missing id. The fields are final and hold whatever views the bound tree
 * contained at bind time.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVMarqueeTextView;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusConstraintLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.ui.NeteaseMusicSimpleDraweeView;

public final class SongCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A Barrier is a ConstraintLayout helper that draws nothing, yet it is required like any other
     * child; if it is absent, bind fails.
     */
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final AppCompatImageView iconImage;

    /**
     * A nested ConstraintLayout found by id, distinct from the root.
     */
    @NonNull
    public final ConstraintLayout infoLayout;

    @NonNull
    public final AppCompatImageView arrowImage;

    /**
     * Found by id; it is a focus-aware layout nested inside the card, not the root.
     */
    @NonNull
    public final TvFocusConstraintLayout focusLayout;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TVMarqueeTextView marqueeText;

    @NonNull
    public final TextView countText;

    @NonNull
    public final AppCompatImageView playIcon;

    @NonNull
    public final SimpleDraweeView coverImage;

    @NonNull
    public final NeteaseMusicSimpleDraweeView avatarImage;

    private SongCardBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
                            @NonNull AppCompatImageView iconImage, @NonNull ConstraintLayout infoLayout,
                            @NonNull AppCompatImageView arrowImage, @NonNull TvFocusConstraintLayout focusLayout,
                            @NonNull TextView nameText, @NonNull TVMarqueeTextView marqueeText,
                            @NonNull TextView countText, @NonNull AppCompatImageView playIcon,
                            @NonNull SimpleDraweeView coverImage, @NonNull NeteaseMusicSimpleDraweeView avatarImage) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.iconImage = iconImage;
        this.infoLayout = infoLayout;
        this.arrowImage = arrowImage;
        this.focusLayout = focusLayout;
        this.nameText = nameText;
        this.marqueeText = marqueeText;
        this.countText = countText;
        this.playIcon = playIcon;
        this.coverImage = coverImage;
        this.avatarImage = avatarImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Expects a view already inflated from the matching layout. With no inflate method here, bind
     * is the only factory for this binding.
     */
    @NonNull
    public static SongCardBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        missingId: {
            // Order matters only for which id gets reported: when several views are missing, the
            // earliest in this sequence is named, the barrier first.
            id = R.id.ev;
            Barrier barrier = (Barrier) rootView.findViewById(id);
            if (barrier == null) {
                break missingId;
            }

            id = R.id.xs;
            AppCompatImageView iconImage = (AppCompatImageView) rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.zz;
            ConstraintLayout infoLayout = (ConstraintLayout) rootView.findViewById(id);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.a3z;
            AppCompatImageView arrowImage = (AppCompatImageView) rootView.findViewById(id);
            if (arrowImage == null) {
                break missingId;
            }

            id = R.id.a40;
            TvFocusConstraintLayout focusLayout = (TvFocusConstraintLayout) rootView.findViewById(id);
            if (focusLayout == null) {
                break missingId;
            }

            id = R.id.a4u;
            TextView nameText = (TextView) rootView.findViewById(id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.a5g;
            TVMarqueeTextView marqueeText = (TVMarqueeTextView) rootView.findViewById(id);
            if (marqueeText == null) {
                break missingId;
            }

            // Looked up by a descriptive id but checked exactly like the others.
            id = R.id.number;
            TextView countText = (TextView) rootView.findViewById(id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.a9h;
            AppCompatImageView playIcon = (AppCompatImageView) rootView.findViewById(id);
            if (playIcon == null) {
                break missingId;
            }

            id = R.id.playSourceIcon;
            SimpleDraweeView coverImage = (SimpleDraweeView) rootView.findViewById(id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.ahc;
            // This cast requires a NeteaseMusicSimpleDraweeView or a subclass of it; any other
            // view type at this id throws ClassCastException.
            NeteaseMusicSimpleDraweeView avatarImage = (NeteaseMusicSimpleDraweeView) rootView.findViewById(id);
            if (avatarImage == null) {
                break missingId;
            }

            // Casts the root to ConstraintLayout only after all eleven children were found.
            return new SongCardBinding((ConstraintLayout) rootView, barrier, iconImage, infoLayout, arrowImage,
                    focusLayout, nameText, marqueeText, countText, playIcon, coverImage, avatarImage);
        }
        // getResourceName turns the saved numeric id into a readable resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
