/*
 * Gives typed access to a plain divider view and an image view that inflate places straight into a
 * given parent; that parent becomes the binding's root. bind looks up the divider first, then the
 * image, and throws naming the first one absent.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

public final class ImageOverlayBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    /**
     * Kept as View, so its lookup needs no cast and cannot fail on type.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final SimpleDraweeView imageView;

    private ImageOverlayBinding(@NonNull View rootView, @NonNull View dividerView,
                                @NonNull SimpleDraweeView imageView) {
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageOverlayBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Rejects a null parent up front with the message "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // With a non-null parent this inflate attaches the views immediately, so bind runs on
        // parent and getRoot() returns it.
        inflater.inflate(R.layout.l8, parent);
        return bind(parent);
    }

    @NonNull
    public static ImageOverlayBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        missingId: {
            id = R.id.tp;
            View dividerView = rootView.findViewById(id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.w_;
            SimpleDraweeView imageView = (SimpleDraweeView) rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            // rootView is kept uncast, matching the View type of the field.
            return new ImageOverlayBinding(rootView, dividerView, imageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
