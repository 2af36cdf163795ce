/*
 * Gives typed access to a tabbed layout with a container, subtitle, tab layout, divider and view
 * pager under a ConstraintLayout root. The one-argument inflate delegates to the three-argument
 * form with no parent, which builds the tree detached, optionally attaches it, then calls bind.
 * bind looks up the five required children in a fixed order and throws NullPointerException naming
 * the first missing one.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.tab.LeanbackViewPager;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.MusicTVTabLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class SettingTabPagerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ExcludeFontPaddingTextView subtitle;

    @NonNull
    public final MusicTVTabLayout tabLayout;

    @NonNull
    public final View titleDivider;

    @NonNull
    public final LeanbackViewPager viewPager;

    private SettingTabPagerBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
                                   @NonNull ExcludeFontPaddingTextView subtitle,
                                   @NonNull MusicTVTabLayout tabLayout, @NonNull View titleDivider,
                                   @NonNull LeanbackViewPager viewPager) {
        this.rootView = rootView;
        this.container = container;
        this.subtitle = subtitle;
        this.tabLayout = tabLayout;
        this.titleDivider = titleDivider;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingTabPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout params from the XML are not applied, and the
        // caller must add the root to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingTabPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.m_, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingTabPagerBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id, reported if that view is missing
        int id;
        // A failed lookup breaks out with id set to that view's id, so only the first missing
        // child among container, subtitle, tabLayout, titleDivider and viewPager is reported.
        missingId:
        {
            id = R.id.v6;
            FrameLayout container = rootView.findViewById(R.id.v6);
            if (container == null) {
                break missingId;
            }

            id = R.id.afl;
            ExcludeFontPaddingTextView subtitle = rootView.findViewById(R.id.afl);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.akc;
            MusicTVTabLayout tabLayout = rootView.findViewById(R.id.akc);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.arq;
            View titleDivider = rootView.findViewById(R.id.arq);
            if (titleDivider == null) {
                break missingId;
            }

            id = R.id.arp;
            LeanbackViewPager viewPager = rootView.findViewById(R.id.arp);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed; the cast throws ClassCastException
            // unless the root is a ConstraintLayout.
            return new SettingTabPagerBinding((ConstraintLayout) rootView, container, subtitle, tabLayout,
                    titleDivider, viewPager);
        }
        // getResourceName converts the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
