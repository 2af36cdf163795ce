/*
 * Gives typed access to a titled horizontal grid layout: a grid, a text view and an image under a
 * ConstraintLayout root. inflate builds the tree detached, optionally attaches it, then calls
 * bind, which checks each required child in turn and throws NullPointerException naming the first
 * missing one. Fields are final and set once in the private constructor.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.TvHorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class GridTitleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SimpleDraweeView image;

    @NonNull
    public final TvHorizontalGridView gridView;

    @NonNull
    public final ExcludeFontPaddingTextView titleText;

    private GridTitleBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView image,
                             @NonNull TvHorizontalGridView gridView, @NonNull ExcludeFontPaddingTextView titleText) {
        this.rootView = rootView;
        this.image = image;
        this.gridView = gridView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GridTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so bind always receives the layout's own root; addView below
        // does the optional attachment and needs a non-null parent.
        View root = inflater.inflate(R.layout.fe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GridTitleBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // Lookups run grid, title, image; a break skips to the error code with id still holding
        // the id that failed.
        missingId:
        {
            id = R.id.xb;
            TvHorizontalGridView gridView = rootView.findViewById(R.id.xb);
            if (gridView == null) {
                break missingId;
            }

            id = R.id.xe;
            ExcludeFontPaddingTextView titleText = rootView.findViewById(R.id.xe);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.ano;
            SimpleDraweeView image = rootView.findViewById(R.id.ano);
            if (image == null) {
                break missingId;
            }

            // The constructor takes image before gridView, unlike the lookup order, and the cast
            // requires a ConstraintLayout root.
            return new GridTitleBinding((ConstraintLayout) rootView, image, gridView, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
