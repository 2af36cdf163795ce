/*
 * Inflates or wraps a ConstraintLayout-rooted view tree and resolves three required descendants
 * into typed final fields. inflate builds the tree from R.layout.db and passes it to bind; bind
 * may also wrap a tree inflated elsewhere. bind returns a complete binding or throws naming the
 * first absent identifier.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.MusicLeanbackViewPager;
import com.netease.cloudmusic.app.MusicTVTabLayout;
import com.netease.cloudmusic.tv.R;

public final class TvTabPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Looked up as a plain View, so any view type with this identifier passes the check.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final MusicTVTabLayout tabLayout;

  @NonNull
  public final MusicLeanbackViewPager viewPager;

  private TvTabPagerBinding(@NonNull ConstraintLayout rootLayout, @NonNull View emptyView,
      @NonNull MusicTVTabLayout tabLayout, @NonNull MusicLeanbackViewPager viewPager) {
    this.rootLayout = rootLayout;
    this.emptyView = emptyView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TvTabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for LayoutParams but not attached; attachToParent true requires a
    // non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.db, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvTabPagerBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ox;
      View emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // R.id.akd is the identifier TvListBinding also uses for its MusicTVTabLayout, so both
      // layouts must give that identifier to a view of this type.
      id = R.id.akd;
      MusicTVTabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.arp;
      MusicLeanbackViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root that is not a ConstraintLayout fails
      // here with ClassCastException.
      return new TvTabPagerBinding((ConstraintLayout) rootView, emptyView, tabLayout, viewPager);
    }
    // Reached only through a break; for example, if the pager is absent, id still holds R.id.arp
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
