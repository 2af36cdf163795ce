/*
 * Gives typed access to the card layout's root and its five required children, with the same
 * inflate-then-bind flow as the other bindings in this package. Unlike some of them, the root
 * itself is exposed twice: once through getRoot and once as the public cardView field. bind maps
 * layout ids to fields whose names differ from those ids, and it checks them in a fixed order. The
 * first missing id aborts with a NullPointerException that names it.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class TvCardBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final SimpleDraweeView cover;

    @NonNull
    public final ExcludeFontPaddingTextView subtitleText;

    @NonNull
    public final View divider;

    @NonNull
    public final FrameLayout frameLayout;

    @NonNull
    public final ExcludeFontPaddingTextView titleText;

    private TvCardBinding(@NonNull CardView rootView, @NonNull CardView cardView, @NonNull SimpleDraweeView cover,
            @NonNull ExcludeFontPaddingTextView subtitleText, @NonNull View divider, @NonNull FrameLayout frameLayout,
            @NonNull ExcludeFontPaddingTextView titleText) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.cover = cover;
        this.subtitleText = subtitleText;
        this.divider = divider;
        this.frameLayout = frameLayout;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static TvCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching still uses parent for the root's layout params and makes
        // inflate return the card itself. If attaching were done here instead, the parent would
        // come back and bind would receive the wrong view.
        View root = inflater.inflate(LayoutIds.tvCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TvCardBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = ViewIds.backgroundView;
            // The divider field holds the view found under ViewIds.backgroundView. A missing
            // backgroundView is therefore the first failure reported.
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            // cardView is the root itself, cast without a lookup. Because this cast comes after
            // the first lookup, a missing backgroundView child is reported before a root that is
            // not a CardView causes a ClassCastException.
            CardView cardView = (CardView) rootView;

            id = ViewIds.imageContainer;
            FrameLayout frameLayout = rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }

            id = ViewIds.posterImage;
            SimpleDraweeView cover = rootView.findViewById(id);
            if (cover == null) {
                break missingId;
            }

            // titleText is taken from tertiaryText and subtitleText from actionText, not from ids
            // matching their field names; keep this mapping in mind when editing the layout.
            id = ViewIds.tertiaryText;
            ExcludeFontPaddingTextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.actionText;
            ExcludeFontPaddingTextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            // rootView and cardView are passed the same object, so any change made through either
            // one affects the same view.
            return new TvCardBinding((CardView) rootView, cardView, cover, subtitleText, divider, frameLayout, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
