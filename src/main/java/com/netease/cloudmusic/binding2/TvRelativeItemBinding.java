/*
 * Gives typed access to five required children of a RelativeLayout root: a cover image, an
 * indicator icon and three text views. inflate builds the tree from LayoutIds.tvRelativeItem,
 * attaches it to the parent only when asked, and passes the root to bind. bind resolves the
 * children in a fixed order. It returns the binding once every lookup succeeds, or throws a
 * NullPointerException naming the first id missing.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class TvRelativeItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final SimpleDraweeView cover;

    @NonNull
    public final ExcludeFontPaddingTextView subtitleText;

    @NonNull
    public final ExcludeFontPaddingTextView extraText;

    @NonNull
    public final ExcludeFontPaddingTextView titleText;

    private TvRelativeItemBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView icon,
            @NonNull SimpleDraweeView cover, @NonNull ExcludeFontPaddingTextView subtitleText,
            @NonNull ExcludeFontPaddingTextView extraText, @NonNull ExcludeFontPaddingTextView titleText) {
        this.rootView = rootView;
        this.icon = icon;
        this.cover = cover;
        this.subtitleText = subtitleText;
        this.extraText = extraText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TvRelativeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attach off, inflate hands back the item root that bind needs. The parent, if
        // present, still provides layout params, and addView below requires it to be non-null.
        View root = inflater.inflate(LayoutIds.tvRelativeItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TvRelativeItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = ViewIds.coverImage;
            // coverImage is checked first, so a missing cover is reported before any missing text
            // or icon.
            SimpleDraweeView cover = rootView.findViewById(id);
            if (cover == null) {
                break missingId;
            }

            id = ViewIds.nameText;
            // titleText is read from nameText, icon from indicatorIcon and subtitleText from
            // actionText. actionText is the same id that TvCardBinding binds to its own
            // subtitleText.
            ExcludeFontPaddingTextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.indicatorIcon;
            AppCompatImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.actionText;
            ExcludeFontPaddingTextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.extraText;
            // extraText is the last lookup. It is reported only if the four earlier children were
            // all found.
            ExcludeFontPaddingTextView extraText = rootView.findViewById(id);
            if (extraText == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only after all lookups succeed. The three text
            // fields share one type, so this positional call relies on argument order to keep them
            // distinct.
            return new TvRelativeItemBinding((RelativeLayout) rootView, icon, cover, subtitleText, extraText, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
