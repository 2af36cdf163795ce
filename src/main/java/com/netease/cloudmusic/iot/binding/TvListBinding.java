/*
 * Inflates or wraps a view tree whose root is a TvFocusConstraintLayout, resolving four plain
 * descendants and two included sub-layouts. The sub-layouts are found by identifier and then
 * handed to their own binding classes' bind methods, so two fields hold bindings instead of views.
 * inflate builds the tree from R.layout.eb and passes it to bind; bind returns a complete binding
 * or throws naming the first absent identifier. The root is exposed both through getRoot and as
 * the public focusLayout field.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.leanback.widget.TvHorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.MusicTVTabLayout;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusConstraintLayout;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusFrameLayout;
import com.netease.cloudmusic.tv.R;

public final class TvListBinding implements ViewBinding {
  @NonNull
  private final TvFocusConstraintLayout rootView;

  @NonNull
  public final Group group;

  @NonNull
  public final TvHorizontalGridView gridView;

  @NonNull
  public final TvFocusFrameLayout listViewContainer;

  /**
   * A nested binding, not a view; its own children are resolved by IconTextRowBinding.bind from
   * the view found under R.id.page_array_group.
   */
  @NonNull
  public final IconTextRowBinding pageArray;

  /**
   * Same object as the root returned by getRoot; bind sets it by casting rootView, not through a
   * lookup.
   */
  @NonNull
  public final TvFocusConstraintLayout focusLayout;

  @NonNull
  public final LayoutStatusPanelBinding listHeader;

  @NonNull
  public final MusicTVTabLayout tabLayout;

  private TvListBinding(@NonNull TvFocusConstraintLayout rootView, @NonNull Group group,
      @NonNull TvHorizontalGridView gridView, @NonNull TvFocusFrameLayout listViewContainer,
      @NonNull IconTextRowBinding pageArray, @NonNull TvFocusConstraintLayout focusLayout,
      @NonNull LayoutStatusPanelBinding listHeader, @NonNull MusicTVTabLayout tabLayout) {
    this.rootView = rootView;
    this.group = group;
    this.gridView = gridView;
    this.listViewContainer = listViewContainer;
    this.pageArray = pageArray;
    this.focusLayout = focusLayout;
    this.listHeader = listHeader;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public TvFocusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with parent for LayoutParams but not attached; when attachToParent is true it is
    // added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.eb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tx;
      Group group = rootView.findViewById(id);
      if (group == null) {
        break missingId;
      }

      id = R.id.listView;
      TvHorizontalGridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.list_view_container;
      TvFocusFrameLayout listViewContainer = rootView.findViewById(id);
      if (listViewContainer == null) {
        break missingId;
      }

      id = R.id.page_array_group;
      // Only the presence of the included layout's root is checked here; its inner views are left
      // to the nested bind call that follows.
      View pageArray = rootView.findViewById(id);
      if (pageArray == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything IconTextRowBinding.bind throws surfaces
      // before an absent listHeader or tabLayout would be reported.
      IconTextRowBinding binding_pageArray = IconTextRowBinding.bind(pageArray);

      // The cast sits between lookups, so a root of the wrong type throws ClassCastException here,
      // before listHeader and tabLayout are checked.
      TvFocusConstraintLayout focusLayout = (TvFocusConstraintLayout) rootView;

      id = R.id.aii;
      View listHeader = rootView.findViewById(id);
      if (listHeader == null) {
        break missingId;
      }
      // As with pageArray, the found view is wrapped by its own binding class and that binding is
      // what gets stored.
      LayoutStatusPanelBinding binding_listHeader = LayoutStatusPanelBinding.bind(listHeader);

      id = R.id.akd;
      MusicTVTabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // Reached only when all six lookups and both nested binds succeed; the root is cast again,
      // giving the same object as focusLayout.
      return new TvListBinding((TvFocusConstraintLayout) rootView, group, gridView,
          listViewContainer, binding_pageArray, focusLayout, binding_listHeader, tabLayout);
    }
    // Reached only through a break, with id still holding the identifier whose lookup returned
    // null, such as R.id.akd if the tab layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
