/*
 * Binds the icon, label and divider views of one inflated layout whose root is a ConstraintLayout.
 * inflate creates the layout detached, optionally adds it to parent, and always ends in bind. bind
 * either returns a binding with all three views set or throws a NullPointerException naming the
 * first ID it could not find, so callers never see a null field.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;

public final class IconLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView labelView;

  @NonNull
  public final View dividerView;

  private IconLabelBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView iconView, @NonNull AppCompatTextView labelView,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.labelView = labelView;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself, which bind casts and
    // searches.
    View root = inflater.inflate(LayoutIds.iconLabel, parent, false);
    if (attachToParent) {
      // Callers that set attachToParent must pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconLabelBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in the order labelIcon, labelText, dividerLine. The first null one breaks here,
    // so if all three were missing, only labelIcon would appear in the error.
    missingId: {
      id = ViewIds.labelIcon;
      AppCompatImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.labelText;
      AppCompatTextView labelView = rootView.findViewById(id);
      if (labelView == null) {
        break missingId;
      }

      id = ViewIds.dividerLine;
      // The divider is kept as a plain View, so any view type in the layout under dividerLine
      // satisfies this lookup.
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after the child
      // lookups.
      return new IconLabelBinding((ConstraintLayout) rootView, iconView, labelView, dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
