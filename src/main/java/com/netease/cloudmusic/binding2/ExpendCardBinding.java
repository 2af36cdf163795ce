/*
 * Gives typed, pre-resolved access to the views of one expanded card layout. inflateWithParent
 * inflates LayoutIds.expendCard, optionally appends it to a parent, and passes the root to bind.
 * bind looks up twelve child views by their ViewIds constants and fails fast with a
 * NullPointerException naming the first one absent. The private constructor only stores what bind
 * found, so a caller holding an instance can use every field without null checks or repeated
 * findViewById calls.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

public final class ExpendCardBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it with its concrete layout
     * type.
     */
    @NonNull
    private final ExpendBackgroundConstraintLayout rootLayout;
    @NonNull
    public final SimpleDraweeView coverImage;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView durationView;
    /**
     * The six info fields are typed as ExcludeFontPaddingTextView, so the casts in bind need the
     * layout to declare that class under infoText1 to infoText6; any other widget type throws
     * ClassCastException before the null check runs.
     */
    @NonNull
    public final ExcludeFontPaddingTextView infoView1;
    @NonNull
    public final ExcludeFontPaddingTextView infoView2;
    @NonNull
    public final ExcludeFontPaddingTextView infoView3;
    @NonNull
    public final ExcludeFontPaddingTextView infoView4;
    @NonNull
    public final ExcludeFontPaddingTextView infoView5;
    @NonNull
    public final ExcludeFontPaddingTextView infoView6;
    @NonNull
    public final TextView actionView;
    /**
     * Declared as a plain View, so any widget type under the dividerView ID is accepted and bind
     * does no cast for it.
     */
    @NonNull
    public final View dividerView;
    /**
     * Private so bind is the only way to build an instance; the non-null contract on every field
     * rests on the checks in bind, not on anything done here.
     */
    private ExpendCardBinding(
            @NonNull ExpendBackgroundConstraintLayout rootLayout,
            @NonNull SimpleDraweeView coverImage,
            @NonNull TextView titleView,
            @NonNull TextView subtitleView,
            @NonNull TextView durationView,
            @NonNull ExcludeFontPaddingTextView infoView1,
            @NonNull ExcludeFontPaddingTextView infoView2,
            @NonNull ExcludeFontPaddingTextView infoView3,
            @NonNull ExcludeFontPaddingTextView infoView4,
            @NonNull ExcludeFontPaddingTextView infoView5,
            @NonNull ExcludeFontPaddingTextView infoView6,
            @NonNull TextView actionView,
            @NonNull View dividerView
    ) {
        this.rootLayout = rootLayout;
        this.coverImage = coverImage;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.durationView = durationView;
        this.infoView1 = infoView1;
        this.infoView2 = infoView2;
        this.infoView3 = infoView3;
        this.infoView4 = infoView4;
        this.infoView5 = infoView5;
        this.infoView6 = infoView6;
        this.actionView = actionView;
        this.dividerView = dividerView;
    }

    /**
     * Narrows the View return type of ViewBinding to the layout's actual class, so callers can use
     * its own API without a cast.
     */
    @NonNull
    @Override
    public ExpendBackgroundConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Precondition: rootView is an ExpendBackgroundConstraintLayout inflated from a layout that
     * contains all twelve IDs. Lookups run in field order and stop at the first miss. The root
     * cast comes last, so a wrong root type shows up as ClassCastException only after every child
     * was found. findViewById also checks rootView itself, not just its descendants.
     */
    @NonNull
    public static ExpendCardBinding bind(@NonNull View rootView) {
        // id is reused for every lookup so each failure branch reports the ID it just searched
        // for; keep each assignment directly before its findViewById when reordering or adding
        // views.
        int id = com.netease.cloudmusic.focus.constants.ViewIds.coverImage;
        var coverImage = (SimpleDraweeView) rootView.findViewById(id);
        if (coverImage == null) {
            // getResourceName turns the int into a readable package:type/entry name for the
            // message; for a value that is not a known resource it throws
            // Resources.NotFoundException instead of the NullPointerException below.
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.titleText;
        var titleView = (TextView) rootView.findViewById(id);
        if (titleView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.subtitleText;
        var subtitleView = (TextView) rootView.findViewById(id);
        if (subtitleView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.durationText;
        var durationView = (TextView) rootView.findViewById(id);
        if (durationView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // infoText1 to infoText6 are checked one after another; if several are missing, only the
        // first missing one is reported, because that failure ends bind.
        id = com.netease.cloudmusic.focus.constants.ViewIds.infoText1;
        var infoView1 = (ExcludeFontPaddingTextView) rootView.findViewById(id);
        if (infoView1 == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.infoText2;
        var infoView2 = (ExcludeFontPaddingTextView) rootView.findViewById(id);
        if (infoView2 == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.infoText3;
        var infoView3 = (ExcludeFontPaddingTextView) rootView.findViewById(id);
        if (infoView3 == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.infoText4;
        var infoView4 = (ExcludeFontPaddingTextView) rootView.findViewById(id);
        if (infoView4 == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.infoText5;
        var infoView5 = (ExcludeFontPaddingTextView) rootView.findViewById(id);
        if (infoView5 == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.infoText6;
        var infoView6 = (ExcludeFontPaddingTextView) rootView.findViewById(id);
        if (infoView6 == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.actionText;
        var actionView = (TextView) rootView.findViewById(id);
        if (actionView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.dividerView;
        var dividerView = rootView.findViewById(id);
        if (dividerView == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // rootView itself, not a copy, becomes the value getRoot returns.
        return new ExpendCardBinding(
                (ExpendBackgroundConstraintLayout) rootView,
                coverImage, titleView, subtitleView, durationView,
                infoView1, infoView2, infoView3, infoView4, infoView5, infoView6,
                actionView, dividerView
        );
    }

    /**
     * Always inflates with attachToRoot false so inflate returns the card root rather than parent,
     * which is what bind needs; a non-null parent still supplies layout params for the root's
     * layout_ attributes. Example: attach false with a parent gives a sized but detached view for
     * the caller to add later, while attach true appends it as the parent's last child through
     * addView. With attach true, parent must be non-null or addView throws NullPointerException.
     */
    @NonNull
    public static ExpendCardBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attach
    ) {
        View rootView = inflater.inflate(LayoutIds.expendCard, parent, false);
        if (attach) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
