/*
 * Binds a list-item style layout: a ConstraintLayout root, an action layout, an icon and two text
 * views. inflate creates the view from LayoutIds.contentItem and hands it to bind, which checks
 * four child IDs in order and throws for the first that is absent. The root is stored twice, as
 * root and as contentLayout, so both fields always refer to the same object.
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

public final class ContentItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    /**
     * Always the same instance as root, because bind passes the cast view for both constructor
     * arguments.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private ContentItemBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout contentLayout,
            @NonNull ConstraintLayout actionLayout,
            @NonNull ImageView icon,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText
    ) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.actionLayout = actionLayout;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContentItemBinding bind(@NonNull View view) {
        int id;
        // The root view itself is also exposed as the content layout.
        ConstraintLayout contentLayout = (ConstraintLayout) view;
        // Children are checked in the order actionLayout, icon, title, subtitle; id is updated
        // before each lookup so the error can name the failing one.
        id = ViewIds.actionLayout;
        ConstraintLayout actionLayout = view.findViewById(id);
        if (actionLayout != null) {
            id = ViewIds.icon;
            ImageView icon = view.findViewById(id);
            if (icon != null) {
                // The title and subtitle come from ViewIds.contentTitle and
                // ViewIds.contentSubtitle; renaming either ID in the layout without changing it
                // here makes bind throw.
                id = ViewIds.contentTitle;
                TextView titleText = view.findViewById(id);
                if (titleText != null) {
                    id = ViewIds.contentSubtitle;
                    TextView subtitleText = view.findViewById(id);
                    if (subtitleText != null) {
                        return new ContentItemBinding((ConstraintLayout) view,
                                contentLayout,
                                actionLayout,
                                icon,
                                titleText,
                                subtitleText);
                    }
                }
            }
        }
        // Only reached after a null lookup; for example, if the icon is absent, id still equals
        // ViewIds.icon and that resource name appears in the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ContentItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and then added by hand, so a null parent together with
        // attachToParent true fails at addView.
        View root = inflater.inflate(LayoutIds.contentItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
