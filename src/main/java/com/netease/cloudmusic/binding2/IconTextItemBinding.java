/*
 * Binds a small item layout made of an icon and a text label under a ConstraintLayout root.
 * inflate creates the view from LayoutIds.iconTextItem and passes it to bind, which finds both
 * children or throws naming the first one that is absent.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;

public final class IconTextItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView label;

    private IconTextItemBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView icon,
            @NonNull TextView label
    ) {
        this.root = root;
        this.icon = icon;
        this.label = label;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static IconTextItemBinding bind(@NonNull View view) {
        int id;
        // The icon is found first; the label lookup runs only if the icon is present.
        id = ViewIds.iconImage;
        ImageView icon = view.findViewById(id);
        if (icon != null) {
            // The label comes from ViewIds.actionText; findViewById searches only beneath this
            // root, so the same ID used in other layouts does not clash with it.
            id = ViewIds.actionText;
            TextView label = view.findViewById(id);
            if (label != null) {
                return new IconTextItemBinding((ConstraintLayout) view,
                        icon,
                        label);
            }
        }
        // id holds whichever of the two IDs failed, so the message names the icon or the label ID.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static IconTextItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added afterwards; a null parent with attachToParent true fails
        // at addView.
        View root = inflater.inflate(LayoutIds.iconTextItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
