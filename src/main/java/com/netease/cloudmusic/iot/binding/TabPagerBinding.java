/*
 * Binds a ConstraintLayout holding a tab layout, a view pager and a focus-aware frame layout.
 * inflate creates the layout, attaches it to the parent if asked, and then calls bind. bind finds
 * the three children in order and throws, naming the first one that is missing.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.MusicTVTabLayout;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusFrameLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.TVLeanbackViewPager;

public final class TabPagerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MusicTVTabLayout tabLayout;

    @NonNull
    public final TVLeanbackViewPager viewPager;

    @NonNull
    public final TvFocusFrameLayout frameLayout;

    private TabPagerBinding(@NonNull ConstraintLayout rootView, @NonNull MusicTVTabLayout tabLayout,
                            @NonNull TVLeanbackViewPager viewPager, @NonNull TvFocusFrameLayout frameLayout) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.frameLayout = frameLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Uses parent only for layout params; the view is attached below only if attachToParent is
        // set.
        View root = inflater.inflate(R.layout.ol, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this line throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        missingId: {
            // The tab layout is checked first, so if both it and the pager are missing, the
            // message names the tab layout's id.
            id = R.id.aqx;
            MusicTVTabLayout tabLayout = (MusicTVTabLayout) rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.as6;
            TVLeanbackViewPager viewPager = (TVLeanbackViewPager) rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.as7;
            TvFocusFrameLayout frameLayout = (TvFocusFrameLayout) rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }

            // Casts the root to ConstraintLayout; a root of another type throws ClassCastException
            // even when all three children were found.
            return new TabPagerBinding((ConstraintLayout) rootView, tabLayout, viewPager, frameLayout);
        }
        // Resolves the saved id into its resource name so the exception message names the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
