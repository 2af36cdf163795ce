/*
 * Gives typed access to three children of an item layout with a ConstraintLayout root: an
 * ExpendBackgroundConstraintLayout, an image and a text view. inflate builds the tree from
 * LayoutIds.expendBackgroundItem and passes it to bind. bind finds each child by id and constructs
 * the binding only when all three are present; otherwise it throws NullPointerException naming the
 * first missing id.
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
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

public final class ExpendBackgroundItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ExpendBackgroundConstraintLayout background;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView titleText;

  private ExpendBackgroundItemBinding(@NonNull ConstraintLayout root,
      @NonNull ExpendBackgroundConstraintLayout background, @NonNull AppCompatImageView icon,
      @NonNull AppCompatTextView titleText) {
    this.root = root;
    this.background = background;
    this.icon = icon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ExpendBackgroundItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false takes layout params from parent without attaching, and a
    // null parent is allowed as long as attachToParent is false.
    View root = inflater.inflate(LayoutIds.expendBackgroundItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpendBackgroundItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.contentLayout;
      // The custom layout here is a descendant found under ViewIds.contentLayout; the root itself
      // is cast to a plain ConstraintLayout below.
      ExpendBackgroundConstraintLayout background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = ViewIds.indicatorImage;
      AppCompatImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.actionText;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ExpendBackgroundItemBinding((ConstraintLayout) rootView, background, icon,
          titleText);
    }
    // If indicatorImage is absent, id still holds ViewIds.indicatorImage when control leaves the
    // block, so actionText is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
