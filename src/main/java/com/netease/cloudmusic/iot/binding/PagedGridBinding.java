/*
 * Binds the paged_grid layout: a horizontal grid and five included layouts, each wrapped by its
 * own child binding. inflate creates the tree and passes the root to bind, which checks each ID in
 * turn, binds an included layout as soon as its view is found, and finally stores the grid and the
 * five child bindings. The first missing ID ends the walk with an exception naming it, and an
 * error from a child's own bind surfaces before later IDs are checked.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.TvHorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.iot.databinding.LayoutNoResourceBinding;
import com.netease.cloudmusic.tv.R;

/**
 * View binding for paged_grid. It holds a horizontal grid plus five included layouts, each exposed
 * through its own binding.
 */
public final class PagedGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActionButtonBinding header;

  @NonNull
  public final TvHorizontalGridView list;

  @NonNull
  public final ProgressLayoutBinding footer;

  @NonNull
  public final ImageTextBinding indicator;

  @NonNull
  public final IconTextRowBinding pageArrayGroup;

  @NonNull
  public final LayoutNoResourceBinding noResource;

  private PagedGridBinding(@NonNull ConstraintLayout rootView, @NonNull ActionButtonBinding header,
      @NonNull TvHorizontalGridView list, @NonNull ProgressLayoutBinding footer,
      @NonNull ImageTextBinding indicator, @NonNull IconTextRowBinding pageArrayGroup,
      @NonNull LayoutNoResourceBinding noResource) {
    this.rootView = rootView;
    this.header = header;
    this.list = list;
    this.footer = footer;
    this.indicator = indicator;
    this.pageArrayGroup = pageArrayGroup;
    this.noResource = noResource;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagedGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the paged_grid root comes back for bind. parent, when given, only
    // supplies layout params, and it must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.paged_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagedGridBinding bind(@NonNull View rootView) {
    // On the first required view that is missing, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.actionLayout;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }
      // From here on the field holds the ActionButtonBinding, not the View found for actionLayout;
      // the same swap happens for the four other includes below.
      ActionButtonBinding binding_header = ActionButtonBinding.bind(header);

      id = R.id.listView;
      TvHorizontalGridView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.gridProgressLayout;
      View footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }
      ProgressLayoutBinding binding_footer = ProgressLayoutBinding.bind(footer);

      id = R.id.pageIndicator;
      View indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }
      ImageTextBinding binding_indicator = ImageTextBinding.bind(indicator);

      // If page_array_group is absent, the three child bindings already built are dropped and the
      // message names page_array_group.
      id = R.id.page_array_group;
      View pageArray = rootView.findViewById(id);
      if (pageArray == null) {
        break missingId;
      }
      IconTextRowBinding binding_pageArray = IconTextRowBinding.bind(pageArray);

      id = R.id.noResource;
      View noResource = rootView.findViewById(id);
      if (noResource == null) {
        break missingId;
      }
      LayoutNoResourceBinding binding_noResource = LayoutNoResourceBinding.bind(noResource);

      // Arguments follow the constructor order: header, list, footer, indicator, page array group,
      // then the no-resource layout. The root cast runs only after all six lookups succeed.
      return new PagedGridBinding((ConstraintLayout) rootView, binding_header, list, binding_footer,
          binding_indicator, binding_pageArray, binding_noResource);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
