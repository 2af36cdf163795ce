/*
 * Holds the three containers of the card base layout, left, center and right, found once by bind
 * and kept in final fields. Both inflate overloads inflate the layout and pass its root to bind.
 * bind checks the containers in that order and throws on the first one missing.
 */
package com.netease.cloudmusic.focus.constants.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout tv_ui_uni_card_item_base: each field is the view with the id of its name.
 */
public final class TvUiUniCardItemBaseBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. bind casts the given view to ConstraintLayout, so a
   * root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout leftContainer;

  @NonNull
  public final ConstraintLayout centerContainer;

  @NonNull
  public final ConstraintLayout rightContainer;

  private TvUiUniCardItemBaseBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout leftContainer, @NonNull ConstraintLayout centerContainer, @NonNull ConstraintLayout rightContainer) {
    this.rootView = rootView;
    this.leftContainer = leftContainer;
    this.centerContainer = centerContainer;
    this.rightContainer = rightContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvUiUniCardItemBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller must add getRoot to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvUiUniCardItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.tv_ui_uni_card_item_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvUiUniCardItemBaseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run left, center, right; if two are missing, only the first in this order is
      // reported. findViewById also matches the root itself and returns the first match in the
      // tree, so a duplicate id yields whichever view comes first.
      id = R.id.leftContainer;
      ConstraintLayout leftContainer = rootView.findViewById(id);
      if (leftContainer == null) {
        break missingId;
      }
      id = R.id.centerContainer;
      ConstraintLayout centerContainer = rootView.findViewById(id);
      if (centerContainer == null) {
        break missingId;
      }
      id = R.id.rightContainer;
      ConstraintLayout rightContainer = rootView.findViewById(id);
      if (rightContainer == null) {
        break missingId;
      }
      return new TvUiUniCardItemBaseBinding((ConstraintLayout) rootView, leftContainer, centerContainer, rightContainer);
    }
    // getResourceName gives the full package:type/entry name for the message; an id the resources
    // don't know would throw Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
