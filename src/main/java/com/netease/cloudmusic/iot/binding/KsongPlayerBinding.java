/*
 * Binds a layout's view tree into sixteen typed public fields, two of which wrap included layouts
 * in their own binding classes. inflate builds the tree from a layout resource and passes it to
 * bind. bind resolves fifteen children by id in a fixed order, stops at the first that is absent
 * and throws with that id's resource name. layoutThree is not looked up: it is the root view
 * itself, so it and getRoot() return the same ConstraintLayout.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.ksong.TVKsongView;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class KsongPlayerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout layoutOne;

    @NonNull
    public final ConstraintLayout layoutTwo;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final FrameLayout frameThree;

    @NonNull
    public final TVKsongView ksongView;

    @NonNull
    public final PlayerControllerBinding includeBar;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final SimpleDraweeView coverImage;

    /**
     * Holds the same object as rootLayout, since bind passes the root view for both.
     */
    @NonNull
    public final ConstraintLayout layoutThree;

    @NonNull
    public final FrameLayout frameFour;

    @NonNull
    public final ExcludeFontPaddingTextView textOne;

    @NonNull
    public final ExcludeFontPaddingTextView textTwo;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final SongItemBinding includeFooter;

    private KsongPlayerBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout layoutOne,
            @NonNull ConstraintLayout layoutTwo, @NonNull FrameLayout frameOne,
            @NonNull FrameLayout frameTwo, @NonNull FrameLayout frameThree,
            @NonNull TVKsongView ksongView, @NonNull PlayerControllerBinding includeBar,
            @NonNull FragmentContainerView fragmentContainer, @NonNull TextView titleText,
            @NonNull SimpleDraweeView coverImage, @NonNull ConstraintLayout layoutThree,
            @NonNull FrameLayout frameFour, @NonNull ExcludeFontPaddingTextView textOne,
            @NonNull ExcludeFontPaddingTextView textTwo, @NonNull TextView captionText,
            @NonNull SongItemBinding includeFooter) {
        this.rootLayout = rootLayout;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.frameThree = frameThree;
        this.ksongView = ksongView;
        this.includeBar = includeBar;
        this.fragmentContainer = fragmentContainer;
        this.titleText = titleText;
        this.coverImage = coverImage;
        this.layoutThree = layoutThree;
        this.frameFour = frameFour;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.captionText = captionText;
        this.includeFooter = includeFooter;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static KsongPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so only layout params come from parent. A true attachToParent
        // needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.dn, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KsongPlayerBinding bind(@NonNull View rootView) {
        // A missing view leaves the block with its id set for the error message.
        int id;
        // Each step sets id before its lookup, so whichever lookup returns null leaves that id for
        // the message. For example, with the first nine views present and the cover image absent,
        // the throw names R.id.ac4.
        missingId: {
            id = R.id.kn;
            ConstraintLayout layoutOne = rootView.findViewById(id);
            if (layoutOne == null) {
                break missingId;
            }

            id = R.id.lp;
            ConstraintLayout layoutTwo = rootView.findViewById(id);
            if (layoutTwo == null) {
                break missingId;
            }

            id = R.id.m0;
            FrameLayout frameOne = rootView.findViewById(id);
            if (frameOne == null) {
                break missingId;
            }

            id = R.id.v9;
            FrameLayout frameTwo = rootView.findViewById(id);
            if (frameTwo == null) {
                break missingId;
            }

            id = R.id.y6;
            FrameLayout frameThree = rootView.findViewById(id);
            if (frameThree == null) {
                break missingId;
            }

            id = R.id.y7;
            TVKsongView ksongView = rootView.findViewById(id);
            if (ksongView == null) {
                break missingId;
            }

            id = R.id.a_3;
            View includeBar = rootView.findViewById(id);
            if (includeBar == null) {
                break missingId;
            }
            // The PlayerControllerBinding is made right after its view is found, ahead of the
            // remaining lookups.
            PlayerControllerBinding binding_includeBar = PlayerControllerBinding.bind(includeBar);

            id = R.id.a__;
            FragmentContainerView fragmentContainer = rootView.findViewById(id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.a_r;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.ac4;
            SimpleDraweeView coverImage = rootView.findViewById(id);
            if (coverImage == null) {
                break missingId;
            }

            // The root doubles as layoutThree. This cast throws ClassCastException when the root
            // is not a ConstraintLayout; that happens after the first ten lookups have passed and
            // before frameFour is checked.
            ConstraintLayout layoutThree = (ConstraintLayout) rootView;

            id = R.id.afg;
            FrameLayout frameFour = rootView.findViewById(id);
            if (frameFour == null) {
                break missingId;
            }

            id = R.id.aga;
            ExcludeFontPaddingTextView textOne = rootView.findViewById(id);
            if (textOne == null) {
                break missingId;
            }

            id = R.id.ah3;
            ExcludeFontPaddingTextView textTwo = rootView.findViewById(id);
            if (textTwo == null) {
                break missingId;
            }

            id = R.id.ajs;
            TextView captionText = rootView.findViewById(id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.an_;
            View includeFooter = rootView.findViewById(id);
            if (includeFooter == null) {
                break missingId;
            }
            // The footer is the last lookup that can fail. After it, the constructor receives the
            // two wrapped bindings rather than the raw included views.
            SongItemBinding binding_includeFooter = SongItemBinding.bind(includeFooter);

            // The root is cast again for rootLayout; this cannot fail here, because the same cast
            // above already succeeded.
            return new KsongPlayerBinding((ConstraintLayout) rootView, layoutOne, layoutTwo,
                    frameOne, frameTwo, frameThree, ksongView, binding_includeBar, fragmentContainer,
                    titleText, coverImage, layoutThree, frameFour, textOne, textTwo, captionText,
                    binding_includeFooter);
        }
        // This is reached only through a break. getResourceName turns the numeric id left in id
        // into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
