/*
 * Gives typed access to a header layout with an avatar, name, info and time texts, and play and
 * favorite buttons, under a ConstraintLayout root. inflate builds the tree detached, optionally
 * attaches it, then bind looks up the six required children in a fixed order and throws
 * NullPointerException naming the first missing one. Several ids come from fully qualified library
 * R classes alongside the app's imported R.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class TitleButtonsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SimpleDraweeView avatar;

    @NonNull
    public final TVButton favoriteButton;

    @NonNull
    public final ExcludeFontPaddingTextView infoText;

    @NonNull
    public final ExcludeFontPaddingTextView nameText;

    @NonNull
    public final TVButton playButton;

    @NonNull
    public final ExcludeFontPaddingTextView timeText;

    private TitleButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView avatar,
                                @NonNull TVButton favoriteButton, @NonNull ExcludeFontPaddingTextView infoText,
                                @NonNull ExcludeFontPaddingTextView nameText, @NonNull TVButton playButton,
                                @NonNull ExcludeFontPaddingTextView timeText) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.favoriteButton = favoriteButton;
        this.infoText = infoText;
        this.nameText = nameText;
        this.playButton = playButton;
        this.timeText = timeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleButtonsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so bind receives the layout's own root; attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.ce, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleButtonsBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // Lookup order is nameText, infoText, avatar, playButton, favoriteButton, timeText; each
        // null breaks out with id still set to that lookup's id.
        missingId:
        {
            id = R.id.jn;
            ExcludeFontPaddingTextView nameText = rootView.findViewById(R.id.jn);
            if (nameText == null) {
                break missingId;
            }

            // Each id is resolved from whichever R class is named, and findViewById finds the view
            // only if the inflated layout uses that same id.
            id = androidx.leanback.R.id.content;
            ExcludeFontPaddingTextView infoText = rootView.findViewById(androidx.leanback.R.id.content);
            if (infoText == null) {
                break missingId;
            }

            id = androidx.leanback.tab.R.id.image;
            SimpleDraweeView avatar = rootView.findViewById(androidx.leanback.tab.R.id.image);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.zp;
            TVButton playButton = rootView.findViewById(R.id.zp);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.acs;
            TVButton favoriteButton = rootView.findViewById(R.id.acs);
            if (favoriteButton == null) {
                break missingId;
            }

            id = androidx.media.R.id.title;
            ExcludeFontPaddingTextView timeText = rootView.findViewById(androidx.media.R.id.title);
            if (timeText == null) {
                break missingId;
            }

            // Arguments follow the constructor's order, not the lookup order; the cast throws
            // ClassCastException unless the root is a ConstraintLayout.
            return new TitleButtonsBinding((ConstraintLayout) rootView, avatar, favoriteButton,
                    infoText, nameText, playButton, timeText);
        }
        // Only reached by a break, so id holds the first missing view's id, which getResourceName
        // turns into a readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
