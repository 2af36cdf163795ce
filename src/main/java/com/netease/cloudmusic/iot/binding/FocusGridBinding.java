/*
 * Binds a FrameLayout-rooted layout holding a frame, a divider, a shadow view, a
 * TvFocusVerticalGridView and a nested status panel. inflate builds the layout and passes it to
 * bind. bind finds the four plain children, then resolves the footer child into its own
 * LayoutStatusPanelBinding, so that panel's views are reached through footer.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusVerticalGridView;
import com.netease.cloudmusic.tv.R;

public final class FocusGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final View divider;

  @NonNull
  public final TvFocusVerticalGridView gridView;

  @NonNull
  public final View shadow;

  /**
   * A nested binding, not a view; its root is the child found at the footer id.
   */
  @NonNull
  public final LayoutStatusPanelBinding footer;

  private FocusGridBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame,
      @NonNull View divider, @NonNull TvFocusVerticalGridView gridView, @NonNull View shadow,
      @NonNull LayoutStatusPanelBinding footer) {
    this.rootView = rootView;
    this.frame = frame;
    this.divider = divider;
    this.gridView = gridView;
    this.shadow = shadow;
    this.footer = footer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FocusGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root itself; a non-null parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.dq, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FocusGridBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.a0d;
      FrameLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.a0f;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.abi;
      TvFocusVerticalGridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.abj;
      View shadow = rootView.findViewById(id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.aii;
      // footer is found as a plain View and then handed to LayoutStatusPanelBinding.bind, which treats
      // that child as its own root.
      View footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }
      // Reached only after all four earlier children were found, since the footer is the last
      // lookup.
      LayoutStatusPanelBinding binding_footer = LayoutStatusPanelBinding.bind(footer);

      // The root must be a FrameLayout; any other type throws ClassCastException here.
      return new FocusGridBinding((FrameLayout) rootView, frame, divider, gridView, shadow,
          binding_footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
