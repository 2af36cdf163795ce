/*
 * Binds a page layout made of a Group, a horizontal TV grid and two included sub-layouts, which
 * are wrapped in nested IconTextRowBinding and LayoutStatusPanelBinding objects. inflate creates
 * the tree and hands its root to bind. bind checks the ids in order and throws on the first
 * missing one. RecentPlayBinding looks up the same four ids with the same types and adds two more
 * views.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.leanback.widget.TvHorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

public final class ListPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group holds no children; it refers to other views by id so they can share
   * visibility changes.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final TvHorizontalGridView gridView;

  /**
   * Nested binding: its views are fields of IconTextRowBinding, not of this class.
   */
  @NonNull
  public final IconTextRowBinding pageArray;

  @NonNull
  public final LayoutStatusPanelBinding controlBar;

  private ListPageBinding(@NonNull ConstraintLayout rootView, @NonNull Group group,
      @NonNull TvHorizontalGridView gridView, @NonNull IconTextRowBinding pageArray,
      @NonNull LayoutStatusPanelBinding controlBar) {
    this.rootView = rootView;
    this.group = group;
    this.gridView = gridView;
    this.pageArray = pageArray;
    this.controlBar = controlBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned detached. With attachToParent true, parent must be non-null
    // because addView is called on it directly.
    View root = inflater.inflate(R.layout.ef, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.uv;
      Group group = (Group) rootView.findViewById(id);
      if (group == null) {
        break missingId;
      }

      id = R.id.listView;
      // The view under listView must be a TvHorizontalGridView or a subclass; any other type
      // throws ClassCastException here.
      TvHorizontalGridView gridView = (TvHorizontalGridView) rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.page_array_group;
      View pageArray = rootView.findViewById(id);
      if (pageArray == null) {
        break missingId;
      }
      // Built right after its view is found, so an exception inside IconTextRowBinding.bind stops
      // bind before aii is checked.
      IconTextRowBinding binding_pageArray = IconTextRowBinding.bind(pageArray);

      id = R.id.aii;
      View controlBar = rootView.findViewById(id);
      if (controlBar == null) {
        break missingId;
      }
      // LayoutStatusPanelBinding.bind is called on the found view, and whatever it throws propagates
      // from here.
      LayoutStatusPanelBinding binding_controlBar = LayoutStatusPanelBinding.bind(controlBar);

      return new ListPageBinding((ConstraintLayout) rootView, group, gridView, binding_pageArray,
          binding_controlBar);
    }
    // id still holds the id of the failed lookup, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
