/*
 * Gives typed access to the four required child views of the banner layout, so callers do not look
 * them up by id themselves. inflate builds the view tree from LayoutIds.tvBanner, optionally adds
 * it to a parent, and passes the root to bind. bind finds each child by its ViewIds constant and
 * returns a binding holding all four, or throws naming the first id it could not find. The fields
 * are final and set only in the private constructor, so the two static factories are the only way
 * to get an instance.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

public final class TvBannerBinding implements ViewBinding {
    @NonNull
    private final ExpendBackgroundConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final SimpleDraweeView cover;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ExcludeFontPaddingTextView textView;

    private TvBannerBinding(@NonNull ExpendBackgroundConstraintLayout rootView, @NonNull ConstraintLayout container,
            @NonNull SimpleDraweeView cover, @NonNull ImageView imageView, @NonNull ExcludeFontPaddingTextView textView) {
        this.rootView = rootView;
        this.container = container;
        this.cover = cover;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ExpendBackgroundConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TvBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed so the inflater can build layout params for the root, but attaching
        // is kept off here and done below. With attach on, inflate would return the parent rather
        // than the inflated root, and bind needs the root.
        View root = inflater.inflate(LayoutIds.tvBanner, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, because addView is called
            // on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TvBannerBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = ViewIds.bannerImage;
            // The lookups run in this order, so when several children are absent only bannerImage,
            // the first one checked, is reported. The cover field comes from bannerImage and
            // container from bannerContent.
            SimpleDraweeView cover = rootView.findViewById(id);
            if (cover == null) {
                break missingId;
            }

            id = ViewIds.bannerContent;
            ConstraintLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = ViewIds.bannerIcon;
            ImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.bannerText;
            ExcludeFontPaddingTextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            // The cast expects the layout root to be an ExpendBackgroundConstraintLayout. It runs
            // only after all four lookups pass, so a missing child is reported before a wrong root
            // type is.
            return new TvBannerBinding((ExpendBackgroundConstraintLayout) rootView, container, cover, imageView, textView);
        }
        // This line is reached only through a break, so id holds the id whose lookup returned
        // null. getResourceName turns that number into its package:type/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
