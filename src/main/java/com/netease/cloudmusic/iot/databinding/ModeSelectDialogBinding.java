/*
 * Wraps an inflated mode_select_dialog tree so callers reach its views through typed final fields
 * instead of repeated lookups. Both inflate overloads lead into bind. Bind finds each view by id
 * in field order and hands the status container subtree to LayoutStatusContainerBinding. It builds
 * the instance only after every lookup has succeeded. The object holds only the references passed
 * to its constructor and can be rebuilt from the same root at any time.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.app.MusicTVTabLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.TVLeanbackViewPager;

/**
 * Binds layout mode_select_dialog: each field is the view with the id of its name.
 */
public final class ModeSelectDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MusicTVTabLayout hgTitle;

  @NonNull
  public final TVLeanbackViewPager vpContent;

  @NonNull
  public final FrameLayout vpFocusContainer;

  @NonNull
  public final TextView selectedModel;

  /**
   * Not a view but the binding of the included status layout, built from the view found under the
   * statusContainer id.
   */
  @NonNull
  public final LayoutStatusContainerBinding statusContainer;

  private ModeSelectDialogBinding(@NonNull FrameLayout rootView, @NonNull MusicTVTabLayout hgTitle,
      @NonNull TVLeanbackViewPager vpContent, @NonNull FrameLayout vpFocusContainer,
      @NonNull TextView selectedModel, @NonNull LayoutStatusContainerBinding statusContainer) {
    this.rootView = rootView;
    this.hgTitle = hgTitle;
    this.vpContent = vpContent;
    this.vpFocusContainer = vpFocusContainer;
    this.selectedModel = selectedModel;
    this.statusContainer = statusContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModeSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With attachToParent false the null parent is never used, and the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModeSelectDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so the root gets layout params suited to it, but attachToRoot stays
    // false so inflate returns the layout's own root rather than the parent; attaching is then
    // done by hand. With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.mode_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModeSelectDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before looking it up, so breaking out of this block leaves id naming
    // the first view not found. findViewById also checks rootView itself and returns the first
    // match in the tree.
    missingId: {
      id = R.id.hgTitle;
      MusicTVTabLayout hgTitle = rootView.findViewById(id);
      if (hgTitle == null) {
        break missingId;
      }
      id = R.id.vpContent;
      TVLeanbackViewPager vpContent = rootView.findViewById(id);
      if (vpContent == null) {
        break missingId;
      }
      id = R.id.vpFocusContainer;
      FrameLayout vpFocusContainer = rootView.findViewById(id);
      if (vpFocusContainer == null) {
        break missingId;
      }
      id = R.id.selectedModel;
      TextView selectedModel = rootView.findViewById(id);
      if (selectedModel == null) {
        break missingId;
      }
      id = R.id.statusContainer;
      View statusContainerView = rootView.findViewById(id);
      if (statusContainerView == null) {
        break missingId;
      }
      LayoutStatusContainerBinding statusContainer = LayoutStatusContainerBinding.bind(statusContainerView);
      // The cast throws ClassCastException if the root given to bind is not a FrameLayout.
      return new ModeSelectDialogBinding((FrameLayout) rootView, hgTitle, vpContent, vpFocusContainer,
          selectedModel, statusContainer);
    }
    // Turns the numeric id into its full resource name, such as package:id/vpContent, so the
    // exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
