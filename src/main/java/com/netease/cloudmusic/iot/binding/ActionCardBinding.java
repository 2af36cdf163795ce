/*
 * Gives typed access to the views of layout R.layout.ou. inflate builds the layout and hands its
 * root to bind, which looks up four required child views by id and stores them, with the
 * ConstraintLayout root, in final fields. A binding object is created only after every lookup has
 * succeeded, so callers can use the public fields without null checks. If any view is missing,
 * bind throws a NullPointerException that names that view's resource.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.button.TvCommonButtonView;

/**
 * EN: View binding for {@code R.layout.ou}.
 * <p>
 * 中文：{@code R.layout.ou} 的视图绑定类。
 */
public final class ActionCardBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot. It is typed as ConstraintLayout because bind casts
     * the root to that class.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TvCommonButtonView actionButton;

    @NonNull
    public final SimpleDraweeView image;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private ActionCardBinding(@NonNull ConstraintLayout root, @NonNull TvCommonButtonView actionButton,
                              @NonNull SimpleDraweeView image, @NonNull TextView titleText,
                              @NonNull TextView subtitleText) {
        this.root = root;
        this.actionButton = actionButton;
        this.image = image;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActionCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // is what bind needs. The parent still supplies layout parameters. Attaching is then done
        // by hand, so parent must be non-null whenever attachToParent is true, or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.ou, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionCardBinding bind(@NonNull View rootView) {
        // The first view that is not found is reported by its resource name.
        int id;
        // Each id is stored before its lookup, so breaking out of this block leaves id set to the
        // view that was not found. For example, if R.id.gy resolves but R.id.xg does not, id stays
        // R.id.xg and R.id.aqd and R.id.aqh are never searched.
        missingId: {
            id = R.id.gy;
            TvCommonButtonView actionButton = rootView.findViewById(id);
            if (actionButton == null) {
                break missingId;
            }
            id = R.id.xg;
            SimpleDraweeView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }
            id = R.id.aqd;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.aqh;
            TextView subtitleText = rootView.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            // This line runs only when all four lookups returned non-null views. The cast throws
            // ClassCastException if the root is not a ConstraintLayout.
            return new ActionCardBinding((ConstraintLayout) rootView, actionButton, image, titleText, subtitleText
        );}
        // getResourceName turns the integer id into its package:type/entry name, so the message
        // shows the entry name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
