/*
 * Binds a media item layout made of a cover image and six text views under a ConstraintLayout
 * root. bind looks up seven children one after another; the first null result stops the chain and
 * throws an exception naming that ID. Two inflate overloads exist: the one-argument form delegates
 * to the three-argument form with no parent, and the three-argument form inflates
 * LayoutIds.coverTextItem and then calls bind. The finished binding is immutable.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;

public final class CoverTextItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final SimpleDraweeView cover;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    /**
     * The six text fields share the type AppCompatTextView, so a layout that declares any of these
     * IDs with a plain TextView fails with ClassCastException at the matching lookup.
     */
    @NonNull
    public final AppCompatTextView durationText;

    @NonNull
    public final AppCompatTextView playCountText;

    @NonNull
    public final AppCompatTextView artistText;

    /**
     * Filled from the view with ViewIds.actionText, not from an ID named after this field.
     */
    @NonNull
    public final AppCompatTextView timeText;

    private CoverTextItemBinding(
            @NonNull ConstraintLayout root,
            @NonNull SimpleDraweeView cover,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView subtitleText,
            @NonNull AppCompatTextView durationText,
            @NonNull AppCompatTextView playCountText,
            @NonNull AppCompatTextView artistText,
            @NonNull AppCompatTextView timeText
    ) {
        this.root = root;
        this.cover = cover;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.playCountText = playCountText;
        this.artistText = artistText;
        this.timeText = timeText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CoverTextItemBinding bind(@NonNull View view) {
        int id;
        // Lookups run in the order cover, title, subtitle, duration, play count, artist, time;
        // each later lookup runs only after all earlier ones succeeded.
        id = ViewIds.cover;
        SimpleDraweeView cover = view.findViewById(id);
        if (cover != null) {
            id = ViewIds.titleText;
            AppCompatTextView titleText = view.findViewById(id);
            if (titleText != null) {
                id = ViewIds.subtitleText;
                AppCompatTextView subtitleText = view.findViewById(id);
                if (subtitleText != null) {
                    id = ViewIds.durationText;
                    AppCompatTextView durationText = view.findViewById(id);
                    if (durationText != null) {
                        id = ViewIds.playCountText;
                        AppCompatTextView playCountText = view.findViewById(id);
                        if (playCountText != null) {
                            id = ViewIds.artistText;
                            AppCompatTextView artistText = view.findViewById(id);
                            if (artistText != null) {
                                // The time text is taken from ViewIds.actionText; changing that ID
                                // in the layout is what breaks this lookup.
                                id = ViewIds.actionText;
                                AppCompatTextView timeText = view.findViewById(id);
                                if (timeText != null) {
                                    // All seven children are non-null here, which is what allows
                                    // the @NonNull fields; the root cast can still throw if the
                                    // view is not a ConstraintLayout.
                                    return new CoverTextItemBinding((ConstraintLayout) view,
                                            cover,
                                            titleText,
                                            subtitleText,
                                            durationText,
                                            playCountText,
                                            artistText,
                                            timeText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the ID of the lookup that failed; for example, if the play count view is
        // absent, the message names ViewIds.playCountText.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Passes a null parent and false, so the inflated root gets no layout params from a parent and
     * stays detached until the caller adds it.
     */
    @NonNull
    public static CoverTextItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoverTextItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and calling addView afterwards lets bind always receive the
        // inflated root itself rather than the parent.
        View root = inflater.inflate(LayoutIds.coverTextItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
