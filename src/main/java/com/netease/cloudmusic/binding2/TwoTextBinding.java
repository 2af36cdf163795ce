/*
 * Binds a ConstraintLayout root holding two required text views, found under ViewIds.firstText and
 * ViewIds.secondText. There is no inflate method, so callers pass an already inflated view to
 * bind.
 */
package com.netease.cloudmusic.binding2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.focus.constants.ViewIds;

public final class TwoTextBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    private TwoTextBinding(
            @NonNull ConstraintLayout root,
            @NonNull TextView firstText,
            @NonNull TextView secondText
    ) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static TwoTextBinding bind(@NonNull View view) {
        int id;
        // The second lookup runs only if the first text view was found.
        id = ViewIds.firstText;
        TextView firstText = view.findViewById(id);
        if (firstText != null) {
            id = ViewIds.secondText;
            TextView secondText = view.findViewById(id);
            if (secondText != null) {
                // The root is cast without a check, so a root that is not a ConstraintLayout
                // throws ClassCastException.
                return new TwoTextBinding((ConstraintLayout) view,
                        firstText,
                        secondText);
            }
        }
        // id names whichever text view lookup returned null, turned into a resource name for the
        // message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
