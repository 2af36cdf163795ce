/*
 * Binds a header layout holding a barrier, a spacer, three images, an info LinearLayout and three
 * text views under a ConstraintLayout root. bind finds nine children in a fixed nested order and
 * throws a NullPointerException naming the first ID it cannot find. inflate creates the view from
 * LayoutIds.detailHeader, attaches it to the parent if asked, and then delegates to bind. Several
 * fields are filled from IDs whose names differ from the field names, so the ID constants in bind,
 * not the field names, decide which view each field holds.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class DetailHeaderBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    /**
     * A ConstraintLayout Barrier is itself a View with an ID, so it is looked up and held like the
     * visible children.
     */
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final Space spacer;

    /**
     * Filled from the view with ViewIds.primaryText.
     */
    @NonNull
    public final ExcludeFontPaddingTextView titleText;

    @NonNull
    public final SimpleDraweeView coverImage;

    @NonNull
    public final SimpleDraweeView badgeImage;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final SimpleDraweeView thumbImage;

    @NonNull
    public final ExcludeFontPaddingTextView nameText;

    /**
     * Filled from the view with ViewIds.actionText, as the lookup in bind shows.
     */
    @NonNull
    public final ExcludeFontPaddingTextView artistText;

    private DetailHeaderBinding(
            @NonNull ConstraintLayout root,
            @NonNull Barrier barrier,
            @NonNull Space spacer,
            @NonNull ExcludeFontPaddingTextView titleText,
            @NonNull SimpleDraweeView coverImage,
            @NonNull SimpleDraweeView badgeImage,
            @NonNull LinearLayout infoLayout,
            @NonNull SimpleDraweeView thumbImage,
            @NonNull ExcludeFontPaddingTextView nameText,
            @NonNull ExcludeFontPaddingTextView artistText
    ) {
        this.root = root;
        this.barrier = barrier;
        this.spacer = spacer;
        this.titleText = titleText;
        this.coverImage = coverImage;
        this.badgeImage = badgeImage;
        this.infoLayout = infoLayout;
        this.thumbImage = thumbImage;
        this.nameText = nameText;
        this.artistText = artistText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DetailHeaderBinding bind(@NonNull View view) {
        int id;
        // The nine lookups run from barrier to artist text, and each one runs only if every
        // earlier lookup returned a view; a single absent view therefore skips all later lookups.
        id = ViewIds.barrier;
        Barrier barrier = view.findViewById(id);
        if (barrier != null) {
            id = ViewIds.spacer;
            Space spacer = view.findViewById(id);
            if (spacer != null) {
                // The title field reads the view with ViewIds.primaryText, so changing that ID in
                // the layout is what breaks the title lookup.
                id = ViewIds.primaryText;
                ExcludeFontPaddingTextView titleText = view.findViewById(id);
                if (titleText != null) {
                    id = ViewIds.coverImage;
                    SimpleDraweeView coverImage = view.findViewById(id);
                    if (coverImage != null) {
                        id = ViewIds.badgeImage;
                        SimpleDraweeView badgeImage = view.findViewById(id);
                        if (badgeImage != null) {
                            id = ViewIds.infoLayout;
                            LinearLayout infoLayout = view.findViewById(id);
                            if (infoLayout != null) {
                                id = ViewIds.thumbImage;
                                SimpleDraweeView thumbImage = view.findViewById(id);
                                if (thumbImage != null) {
                                    id = ViewIds.nameText;
                                    ExcludeFontPaddingTextView nameText = view.findViewById(id);
                                    if (nameText != null) {
                                        // The artist text is taken from ViewIds.actionText; a
                                        // layout that lacks a view with that ID fails here after
                                        // the first eight children were found.
                                        id = ViewIds.actionText;
                                        ExcludeFontPaddingTextView artistText = view.findViewById(id);
                                        if (artistText != null) {
                                            // The root is cast to ConstraintLayout only after
                                            // every child was found, so a wrong root type shows up
                                            // as ClassCastException rather than the missing-view
                                            // error.
                                            return new DetailHeaderBinding((ConstraintLayout) view,
                                                    barrier,
                                                    spacer,
                                                    titleText,
                                                    coverImage,
                                                    badgeImage,
                                                    infoLayout,
                                                    thumbImage,
                                                    nameText,
                                                    artistText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs only on a null lookup; for example, if the badge image is absent, id equals
        // ViewIds.badgeImage and its resource name goes into the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DetailHeaderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so bind gets the inflated root rather than the parent; when
        // attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(LayoutIds.detailHeader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
