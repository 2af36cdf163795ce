/*
 * Binds a scrolling panel holding thirteen TvCommonButtonView buttons and a title TextView.
 * inflate and inflateWithParent both inflate LayoutIds.tvButtons without attaching through the
 * inflater, then pass the root to bind. bind resolves every child by its ViewIds constant and
 * throws a NullPointerException naming the first absent ID. The result holds the ScrollView root
 * and fourteen child references in final fields, and only bind creates it.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.tv.widgets.button.TvCommonButtonView;

public final class TvButtonsBinding implements ViewBinding {
    /**
     * Root stays private; getRoot returns it typed as ScrollView.
     */
    @NonNull
    private final ScrollView rootView;
    /**
     * The buttons are thirteen separate fields rather than a collection, one for each of the IDs
     * button1 to button13. Adding a button means a new field, a constructor parameter, a lookup in
     * bind and an argument in the same position.
     */
    @NonNull
    public final TvCommonButtonView button1;
    @NonNull
    public final TvCommonButtonView button2;
    @NonNull
    public final TvCommonButtonView button3;
    @NonNull
    public final TvCommonButtonView button4;
    @NonNull
    public final TvCommonButtonView button5;
    @NonNull
    public final TvCommonButtonView button6;
    @NonNull
    public final TvCommonButtonView button7;
    @NonNull
    public final TvCommonButtonView button8;
    @NonNull
    public final TvCommonButtonView button9;
    @NonNull
    public final TvCommonButtonView button10;
    @NonNull
    public final TvCommonButtonView button11;
    @NonNull
    public final TvCommonButtonView button12;
    @NonNull
    public final TvCommonButtonView button13;
    /**
     * Filled from ViewIds.titleView, which is a different constant from the ViewIds.titleText used
     * by ExpendCardBinding.
     */
    @NonNull
    public final TextView titleView;
    /**
     * Parameter order must match the argument list in bind exactly; since all thirteen buttons
     * share one type, a swapped pair still compiles and binds the wrong views.
     */
    private TvButtonsBinding(
            @NonNull ScrollView rootView,
            @NonNull TvCommonButtonView button1,
            @NonNull TvCommonButtonView button2,
            @NonNull TvCommonButtonView button3,
            @NonNull TvCommonButtonView button4,
            @NonNull TvCommonButtonView button5,
            @NonNull TvCommonButtonView button6,
            @NonNull TvCommonButtonView button7,
            @NonNull TvCommonButtonView button8,
            @NonNull TvCommonButtonView button9,
            @NonNull TvCommonButtonView button10,
            @NonNull TvCommonButtonView button11,
            @NonNull TvCommonButtonView button12,
            @NonNull TvCommonButtonView button13,
            @NonNull TextView titleView
    ) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.button6 = button6;
        this.button7 = button7;
        this.button8 = button8;
        this.button9 = button9;
        this.button10 = button10;
        this.button11 = button11;
        this.button12 = button12;
        this.button13 = button13;
        this.titleView = titleView;
    }

    /**
     * Narrows the View return type of ViewBinding to ScrollView so callers can scroll without
     * casting.
     */
    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Precondition: view is a ScrollView inflated from a layout that defines all fourteen IDs.
     * Lookups run button1 to button13, then titleView, and stop at the first miss. findViewById
     * searches the whole subtree, so the buttons may sit at any depth inside the ScrollView's
     * child. The ScrollView cast comes last, after all children are found.
     */
    @NonNull
    public static TvButtonsBinding bind(@NonNull View view) {
        int id = com.netease.cloudmusic.focus.constants.ViewIds.button1;
        // A view found under the ID that is not a TvCommonButtonView throws ClassCastException
        // here, before the null check; a null result casts without error.
        var button1 = (TvCommonButtonView) view.findViewById(id);
        if (button1 == null) {
            // Reached only when nothing in the subtree carries the ID; getResourceName makes the
            // message readable and itself throws Resources.NotFoundException for an unknown value.
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.button2;
        var button2 = (TvCommonButtonView) view.findViewById(id);
        if (button2 == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.button3;
        var button3 = (TvCommonButtonView) view.findViewById(id);
        if (button3 == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.button4;
        var button4 = (TvCommonButtonView) view.findViewById(id);
        if (button4 == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.button5;
        var button5 = (TvCommonButtonView) view.findViewById(id);
        if (button5 == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.button6;
        var button6 = (TvCommonButtonView) view.findViewById(id);
        if (button6 == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.button7;
        var button7 = (TvCommonButtonView) view.findViewById(id);
        if (button7 == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.button8;
        var button8 = (TvCommonButtonView) view.findViewById(id);
        if (button8 == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.button9;
        var button9 = (TvCommonButtonView) view.findViewById(id);
        if (button9 == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.button10;
        var button10 = (TvCommonButtonView) view.findViewById(id);
        if (button10 == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.button11;
        var button11 = (TvCommonButtonView) view.findViewById(id);
        if (button11 == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.button12;
        var button12 = (TvCommonButtonView) view.findViewById(id);
        if (button12 == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.button13;
        var button13 = (TvCommonButtonView) view.findViewById(id);
        if (button13 == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        id = com.netease.cloudmusic.focus.constants.ViewIds.titleView;
        var titleView = (TextView) view.findViewById(id);
        if (titleView == null) {
            String name = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // Arguments are positional; their order must follow the constructor's parameters one for
        // one.
        return new TvButtonsBinding(
                (ScrollView) view, button1, button2, button3, button4,
                button5, button6, button7, button8, button9, button10,
                button11, button12, button13, titleView
        );
    }

    /**
     * Shortcut for a standalone panel: with a null parent the inflater generates no layout params,
     * so the root's layout_ attributes from XML are not applied. attach must stay false here,
     * since attach true would call addView on null.
     */
    @NonNull
    public static TvButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so the returned view is the ScrollView, then attaches by
     * hand if asked. Example: inflateWithParent(inflater, container, true) gives the root layout
     * params from container, appends it as container's last child, and returns a binding whose
     * getRoot is that appended ScrollView. attach true with a null parent throws
     * NullPointerException.
     */
    @NonNull
    public static TvButtonsBinding inflateWithParent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attach
    ) {
        View rootView = inflater.inflate(LayoutIds.tvButtons, parent, false);
        if (attach) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}
