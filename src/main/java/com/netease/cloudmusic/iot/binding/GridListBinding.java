/*
 * Binds a layout with a ConstraintLayout root that holds two FrameLayouts, a focus-aware vertical
 * grid, a list container and two nested sub-layouts. Each nested sub-layout is turned into its own
 * binding from the child view that holds it. inflate builds the tree and passes the root to bind.
 * bind looks up every child in a fixed order, stops at the first missing one and throws with its
 * name, so a caller gets either all fields non-null or no binding.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusVerticalGridView;
import com.netease.cloudmusic.iot.databinding.LayoutStatusContainerBinding;
import com.netease.cloudmusic.tv.R;

public final class GridListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout leftFrame;

  @NonNull
  public final FrameLayout rightFrame;

  @NonNull
  public final TvFocusVerticalGridView gridView;

  /**
   * Built by PlayerPanelBinding.bind from the child found under R.id.aii, not from the whole root.
   */
  @NonNull
  public final PlayerPanelBinding headerBinding;

  /** The same grid as gridView, under the name the tab pages use. */
  @NonNull
  public final TvFocusVerticalGridView listView;

  @NonNull
  public final FrameLayout listContainer;

  /**
   * Built by LayoutStatusContainerBinding.bind from the child found under R.id.statusContainer.
   */
  @NonNull
  public final LayoutStatusContainerBinding statusContainer;

  private GridListBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout leftFrame,
      @NonNull FrameLayout rightFrame, @NonNull TvFocusVerticalGridView gridView,
      @NonNull PlayerPanelBinding headerBinding, @NonNull FrameLayout listContainer,
      @NonNull LayoutStatusContainerBinding statusContainer) {
    this.rootView = rootView;
    this.leftFrame = leftFrame;
    this.rightFrame = rightFrame;
    this.gridView = gridView;
    this.headerBinding = headerBinding;
    this.listView = gridView;
    this.listContainer = listContainer;
    this.statusContainer = statusContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is passed false and the root is attached afterwards, so the parent can supply
    // layout params while bind works on the detached root. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.eh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when one returns null the break leaves id naming that
    // view. A missing right frame, for example, leaves R.id.a0d in id.
    missingId: {
      id = R.id.v6;
      FrameLayout leftFrame = (FrameLayout) rootView.findViewById(id);
      if (leftFrame == null) {
        break missingId;
      }

      id = R.id.a0d;
      FrameLayout rightFrame = (FrameLayout) rootView.findViewById(id);
      if (rightFrame == null) {
        break missingId;
      }

      // The grid is found under the named id listView, although the field that first receives it
      // is gridView.
      id = R.id.listView;
      TvFocusVerticalGridView gridView = (TvFocusVerticalGridView) rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.aii;
      // Only presence is checked on this plain View. The nested bind below receives this child, so
      // its views are searched under it rather than under rootView.
      View headerBinding = rootView.findViewById(id);
      if (headerBinding == null) {
        break missingId;
      }
      PlayerPanelBinding bindingHeaderBinding = PlayerPanelBinding.bind(headerBinding);

      id = R.id.listContainer;
      FrameLayout listContainer = (FrameLayout) rootView.findViewById(id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.statusContainer;
      View statusContainerView = rootView.findViewById(id);
      if (statusContainerView == null) {
        break missingId;
      }
      // As with the header, the status child is checked for presence first and then handed to its
      // own binding's bind.
      LayoutStatusContainerBinding statusContainer = LayoutStatusContainerBinding.bind(statusContainerView);

      return new GridListBinding((ConstraintLayout) rootView, leftFrame, rightFrame, gridView,
          bindingHeaderBinding, listContainer, statusContainer);
    }
    // Runs only after a break, turning the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
