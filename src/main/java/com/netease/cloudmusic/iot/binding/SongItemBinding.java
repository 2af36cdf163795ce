/*
 * Binds a list row rooted at a ConstraintLayout and exposes one image, eight text views and a
 * content layout. Like SongCardBinding it offers only bind: callers inflate the layout, then pass
 * its root in. contentLayout is not looked up; it is the root itself cast to ConstraintLayout, so
 * it and getRoot() return the same object. A missing child stops bind with an exception naming its
 * id.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

public final class SongItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final TextView artistText;

    @NonNull
    public final TextView albumText;

    @NonNull
    public final TextView indexText;

    /**
     * The same instance as the root view, not a child found by id.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView badgeText;

    private SongItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView coverImage,
                            @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView durationText,
                            @NonNull TextView artistText, @NonNull TextView albumText, @NonNull TextView indexText,
                            @NonNull ConstraintLayout contentLayout, @NonNull TextView actionText,
                            @NonNull TextView badgeText) {
        this.rootView = rootView;
        this.coverImage = coverImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.artistText = artistText;
        this.albumText = albumText;
        this.indexText = indexText;
        this.contentLayout = contentLayout;
        this.actionText = actionText;
        this.badgeText = badgeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The caller must supply a root already inflated from the matching layout; no inflate overload
     * exists for this binding.
     */
    @NonNull
    public static SongItemBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        missingId: {
            id = R.id.lq;
            ImageView coverImage = (ImageView) rootView.findViewById(id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.ald;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // This id comes from androidx.media's R class rather than the app's, so the layout
            // must tag this view with that library id.
            id = androidx.media.R.id.text2;
            TextView subtitleText = (TextView) rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.alf;
            TextView durationText = (TextView) rootView.findViewById(id);
            if (durationText == null) {
                break missingId;
            }

            id = R.id.alg;
            TextView artistText = (TextView) rootView.findViewById(id);
            if (artistText == null) {
                break missingId;
            }

            id = R.id.alh;
            TextView albumText = (TextView) rootView.findViewById(id);
            if (albumText == null) {
                break missingId;
            }

            id = R.id.ali;
            TextView indexText = (TextView) rootView.findViewById(id);
            if (indexText == null) {
                break missingId;
            }

            // Takes no lookup and no null check, so id is not updated here. A root that is not a
            // ConstraintLayout throws ClassCastException rather than the missing-view exception.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // id still held the value set for indexText until this line; that does not matter
            // because nothing breaks in between.
            id = R.id.ana;
            TextView actionText = (TextView) rootView.findViewById(id);
            if (actionText == null) {
                break missingId;
            }

            id = R.id.anb;
            TextView badgeText = (TextView) rootView.findViewById(id);
            if (badgeText == null) {
                break missingId;
            }

            // The root is cast again for rootView; it is the same object already stored as
            // contentLayout.
            return new SongItemBinding((ConstraintLayout) rootView, coverImage, titleText, subtitleText,
                    durationText, artistText, albumText, indexText, contentLayout, actionText, badgeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
