/*
 * Gives typed access to a detail layout with a background image, a foreground image, two buttons
 * and a title, under a ConstraintLayout root. inflate builds the tree detached, optionally
 * attaches it, then bind looks each child up in a fixed order and throws NullPointerException
 * naming the first missing one. The ids come from more than one generated R class: the unqualified
 * R here is the leanback tab library's, while the layout and most ids are fully qualified from the
 * app's R class.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.tab.R;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class ImageDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SimpleDraweeView backgroundImage;

    @NonNull
    public final SimpleDraweeView image;

    @NonNull
    public final TVButton followButton;

    @NonNull
    public final TVButton playButton;

    @NonNull
    public final ExcludeFontPaddingTextView title;

    private ImageDetailBinding(@NonNull ConstraintLayout rootView,
                               @NonNull SimpleDraweeView backgroundImage, @NonNull SimpleDraweeView image,
                               @NonNull TVButton followButton, @NonNull TVButton playButton,
                               @NonNull ExcludeFontPaddingTextView title) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.image = image;
        this.followButton = followButton;
        this.playButton = playButton;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Names the app's R class explicitly because the imported R refers to a library package.
        View root = inflater.inflate(com.netease.cloudmusic.tv.R.layout.cd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageDetailBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // Each null lookup breaks out with id holding that view's id, so the error reports the
        // first missing child in lookup order: backgroundImage, image, followButton, playButton,
        // title.
        missingId:
        {
            id = R.id.image;
            SimpleDraweeView backgroundImage = rootView.findViewById(R.id.image);
            if (backgroundImage == null) {
                break missingId;
            }

            id = com.netease.cloudmusic.tv.R.id.w_;
            SimpleDraweeView image = rootView.findViewById(com.netease.cloudmusic.tv.R.id.w_);
            if (image == null) {
                break missingId;
            }

            id = com.netease.cloudmusic.tv.R.id.zp;
            TVButton followButton = rootView.findViewById(com.netease.cloudmusic.tv.R.id.zp);
            if (followButton == null) {
                break missingId;
            }

            id = com.netease.cloudmusic.tv.R.id.acs;
            TVButton playButton = rootView.findViewById(com.netease.cloudmusic.tv.R.id.acs);
            if (playButton == null) {
                break missingId;
            }

            // This id is taken from the media library's R class rather than the imported one or
            // the app's.
            id = androidx.media.R.id.title;
            ExcludeFontPaddingTextView title = rootView.findViewById(androidx.media.R.id.title);
            if (title == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the root is a ConstraintLayout.
            return new ImageDetailBinding((ConstraintLayout) rootView, backgroundImage, image,
                    followButton, playButton, title);
        }
        // getResourceName maps the numeric id to a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
