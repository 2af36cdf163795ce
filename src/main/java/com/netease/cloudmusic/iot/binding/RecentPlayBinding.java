/*
 * Binds a ConstraintLayout page to a Group, a horizontal TV grid, a count text, a play-all button
 * and two nested bindings for included sub-layouts. inflate creates the tree and delegates to
 * bind, which checks six ids in order and throws on the first missing one. Four of those ids (uv,
 * listView, page_array_group, aii) and their types match ListPageBinding. Both bindings therefore
 * carry the same nested IconTextRowBinding and LayoutStatusPanelBinding pair.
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

import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.tv.R;

public final class RecentPlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group group;

  @NonNull
  public final TvHorizontalGridView gridView;

  /**
   * Nested binding built from the page_array_group view; that view's children are reached through
   * it.
   */
  @NonNull
  public final IconTextRowBinding pageArray;

  /**
   * Found under recentCount; the cast requires the view to be a TextView.
   */
  @NonNull
  public final TextView countText;

  /**
   * The view under rencentPlayAll must be a TVFixedButton or a subclass, or the cast throws.
   */
  @NonNull
  public final TVFixedButton playAllButton;

  @NonNull
  public final LayoutStatusPanelBinding controlBar;

  private RecentPlayBinding(@NonNull ConstraintLayout rootView, @NonNull Group group,
      @NonNull TvHorizontalGridView gridView, @NonNull IconTextRowBinding pageArray,
      @NonNull TextView countText, @NonNull TVFixedButton playAllButton,
      @NonNull LayoutStatusPanelBinding controlBar) {
    this.rootView = rootView;
    this.group = group;
    this.gridView = gridView;
    this.pageArray = pageArray;
    this.countText = countText;
    this.playAllButton = playAllButton;
    this.controlBar = controlBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so bind gets the layout root. attachToParent true
    // with a null parent fails in addView.
    View root = inflater.inflate(R.layout.ee, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentPlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.uv;
      Group group = (Group) rootView.findViewById(id);
      if (group == null) {
        break missingId;
      }

      id = R.id.listView;
      TvHorizontalGridView gridView = (TvHorizontalGridView) rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.page_array_group;
      View pageArray = rootView.findViewById(id);
      if (pageArray == null) {
        break missingId;
      }
      // Built as soon as its view is found, so a failure inside IconTextRowBinding.bind stops bind
      // before recentCount is looked up.
      IconTextRowBinding binding_pageArray = IconTextRowBinding.bind(pageArray);

      id = R.id.recentCount;
      TextView countText = (TextView) rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.rencentPlayAll;
      TVFixedButton playAllButton = (TVFixedButton) rootView.findViewById(id);
      if (playAllButton == null) {
        break missingId;
      }

      id = R.id.aii;
      View controlBar = rootView.findViewById(id);
      if (controlBar == null) {
        break missingId;
      }
      // Whatever LayoutStatusPanelBinding.bind throws propagates from this call.
      LayoutStatusPanelBinding binding_controlBar = LayoutStatusPanelBinding.bind(controlBar);

      // The root must be a ConstraintLayout for this cast to succeed.
      return new RecentPlayBinding((ConstraintLayout) rootView, group, gridView, binding_pageArray,
          countText, playAllButton, binding_controlBar);
    }
    // Single throw site for all six checks; id identifies the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
