/*
 * Binds a panel layout rooted at a ConstraintLayout. The panel holds a horizontal grid list, a
 * constraint Group, a divider, a label and two included sub-layouts, a page array row and a footer
 * status panel, each wrapped in its own nested binding. inflate produces the panel detached,
 * attaches it on request and delegates to bind. bind finds the list first and then the other
 * views, turning each include's root into a nested binding right after finding it. If a view is
 * absent, bind throws a NullPointerException naming the first absent ID instead of returning a
 * partial holder.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.leanback.widget.TvHorizontalGridView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

/**
 * A view binding class for the following layout(s):
 *
 * <ul>
 * <li>{@code dz}</li>
 * </ul>
 */
public final class PlaylistPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * A ConstraintLayout Group, which lets callers set the visibility of several referenced views of
   * the panel at once.
   */
  @NonNull
  public final Group group;

  /**
   * Nested binding for the included page array row; the row's child views are reached through this
   * object.
   */
  @NonNull
  public final IconTextRowBinding pageArray;

  @NonNull
  public final View divider;

  @NonNull
  public final TvHorizontalGridView list;

  @NonNull
  public final TextView label;

  @NonNull
  public final LayoutStatusPanelBinding footer;

  private PlaylistPanelBinding(@NonNull ConstraintLayout root, @NonNull Group group,
      @NonNull IconTextRowBinding pageArray, @NonNull View divider, @NonNull TvHorizontalGridView list,
      @NonNull TextView label, @NonNull LayoutStatusPanelBinding footer) {
    this.root = root;
    this.group = group;
    this.pageArray = pageArray;
    this.divider = divider;
    this.list = list;
    this.label = label;
    this.footer = footer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PlaylistPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the panel root for bind; passing attachToParent as true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.dz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaylistPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step stores the ID before the lookup, so a break lets the code below report which
      // view was missing; e.g. if the list and group are present but the page array include is
      // not, the message names that include's ID.
      id = R.id.listView;
      TvHorizontalGridView list = rootView.findViewById(R.id.listView);
      if (list == null) {
        break missingId;
      }

      id = R.id.a28;
      Group group = rootView.findViewById(R.id.a28);
      if (group == null) {
        break missingId;
      }

      id = R.id.page_array_group;
      View pageArray = rootView.findViewById(R.id.page_array_group);
      if (pageArray == null) {
        break missingId;
      }
      // The include root is handed to IconTextRowBinding.bind, which supplies the row's own views
      // for the pageArray field.
      IconTextRowBinding pageArrayBinding = IconTextRowBinding.bind(pageArray);

      id = R.id.abo;
      View divider = rootView.findViewById(R.id.abo);
      if (divider == null) {
        break missingId;
      }

      id = R.id.abr;
      TextView label = rootView.findViewById(R.id.abr);
      if (label == null) {
        break missingId;
      }

      id = R.id.aii;
      View footer = rootView.findViewById(R.id.aii);
      if (footer == null) {
        break missingId;
      }
      // The footer include works the same way and is bound as LayoutStatusPanelBinding.
      LayoutStatusPanelBinding footerBinding = LayoutStatusPanelBinding.bind(footer);

      // rootView must be the panel's ConstraintLayout for this cast to succeed.
      return new PlaylistPanelBinding((ConstraintLayout) rootView, group, pageArrayBinding, divider,
          list, label, footerBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
