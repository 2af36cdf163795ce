/*
 * Binds a grid screen: inflate builds the tree from R.layout.ng, and bind resolves a header
 * include, a divider, a guideline, two buttons, a focusable vertical grid and two included text
 * panels. Its three includes are wrapped in their own bindings, and the root also serves as
 * contentLayout. Lookups stop at the first absent view and throw with its resource name; otherwise
 * the private constructor stores every reference and getRoot returns the root.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.binding2.TwoTextBinding;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusVerticalGridView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tvui.uni.databinding.TvUiUniItemMusicMenuItemBinding;

/** View binding for R.layout.ng. */
public final class TvGridFooterBinding implements ViewBinding {

  @NonNull private final ConstraintLayout rootLayout;

  /**
   * Nested binding for the header include, typed as the menu item binding rather than as a view.
   */
  @NonNull public final TvUiUniItemMusicMenuItemBinding includedHeader;

  @NonNull public final View divider;

  @NonNull public final Guideline guideline;

  @NonNull public final TVFixedButton primaryButton;

  /**
   * This is the same object as rootLayout, because bind casts the root instead of looking up a
   * child.
   */
  @NonNull public final ConstraintLayout contentLayout;

  @NonNull public final TvFocusVerticalGridView gridView;

  @NonNull public final TVFixedButton secondaryButton;

  /**
   * leftPanel and rightPanel share one binding type but come from two separate includes with
   * distinct ids.
   */
  @NonNull public final TwoTextBinding leftPanel;

  @NonNull public final TwoTextBinding rightPanel;

  private TvGridFooterBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TvUiUniItemMusicMenuItemBinding includedHeader, @NonNull View divider, @NonNull Guideline guideline,
      @NonNull TVFixedButton primaryButton, @NonNull ConstraintLayout contentLayout,
      @NonNull TvFocusVerticalGridView gridView, @NonNull TVFixedButton secondaryButton,
      @NonNull TwoTextBinding leftPanel, @NonNull TwoTextBinding rightPanel) {
    this.rootLayout = rootLayout;
    this.includedHeader = includedHeader;
    this.divider = divider;
    this.guideline = guideline;
    this.primaryButton = primaryButton;
    this.contentLayout = contentLayout;
    this.gridView = gridView;
    this.secondaryButton = secondaryButton;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TvGridFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false here so that inflate returns the layout root rather than parent; the
    // explicit addView then attaches it only when the caller asks.
    View root = inflater.inflate(R.layout.ng, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvGridFooterBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so the throw after the block names the first view that
    // came back null; with a root lacking only R.id.ahb, the four earlier lookups succeed and the
    // message names that id.
    missingId: {
      id = R.id.j_;
      View includedHeader = rootView.findViewById(id);
      if (includedHeader == null) {
        break missingId;
      }
      // The nested binding is created only after the null check, so the header binding's bind never
      // receives null.
      TvUiUniItemMusicMenuItemBinding headerBinding = TvUiUniItemMusicMenuItemBinding.bind(includedHeader);
      id = R.id.ox;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.uq;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.a7l;
      TVFixedButton primaryButton = rootView.findViewById(id);
      if (primaryButton == null) {
        break missingId;
      }

      // This step has no lookup and no null check; a root that is not a ConstraintLayout throws
      // ClassCastException here, before the grid is looked up.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.a_e;
      TvFocusVerticalGridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.ahb;
      TVFixedButton secondaryButton = rootView.findViewById(id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.an8;
      View leftPanel = rootView.findViewById(id);
      if (leftPanel == null) {
        break missingId;
      }
      // Wrapped right after its own null check; the right panel below repeats this with the next
      // id.
      TwoTextBinding leftPanelBinding = TwoTextBinding.bind(leftPanel);

      id = R.id.an9;
      View rightPanel = rootView.findViewById(id);
      if (rightPanel == null) {
        break missingId;
      }
      TwoTextBinding rightPanelBinding = TwoTextBinding.bind(rightPanel);

      // rootView is passed twice, once as the root and once as contentLayout.
      return new TvGridFooterBinding((ConstraintLayout) rootView, headerBinding, divider, guideline,
          primaryButton, contentLayout, gridView, secondaryButton, leftPanelBinding, rightPanelBinding);
    }
    // Reached only through a break, with id still holding the failed lookup's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
