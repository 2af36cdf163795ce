/*
 * Gives typed access to four children of a linear-style layout whose root is an
 * ExpendBackgroundConstraintLayout. inflate builds the tree from LayoutIds.expendBackgroundLinear
 * and passes it to bind. bind looks up a divider, a drawee image, a LinearLayout and a text view
 * in that order, and stops at the first one that is absent. Only when all four are found does the
 * private constructor run; otherwise bind throws NullPointerException with that id's resource
 * name.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

public final class ExpendBackgroundLinearBinding implements ViewBinding {
  /**
   * Holds the custom layout type because bind casts the root view to it, and getRoot returns it
   * unchanged.
   */
  @NonNull
  private final ExpendBackgroundConstraintLayout root;

  @NonNull
  public final View divider;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatTextView titleText;

  private ExpendBackgroundLinearBinding(@NonNull ExpendBackgroundConstraintLayout root,
      @NonNull View divider, @NonNull SimpleDraweeView cover, @NonNull LinearLayout container,
      @NonNull AppCompatTextView titleText) {
    this.root = root;
    this.divider = divider;
    this.cover = cover;
    this.container = container;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ExpendBackgroundConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ExpendBackgroundLinearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is added below when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(LayoutIds.expendBackgroundLinear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpendBackgroundLinearBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.dividerView;
      // Declared as plain View, so any view class with ViewIds.dividerView passes this lookup.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.artworkImage;
      SimpleDraweeView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = ViewIds.infoContainer;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.actionText;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // A root that is not an ExpendBackgroundConstraintLayout makes this cast throw
      // ClassCastException even when all four children are found.
      return new ExpendBackgroundLinearBinding((ExpendBackgroundConstraintLayout) rootView, divider,
          cover, container, titleText);
    }
    // For example, a layout without infoContainer leaves id at ViewIds.infoContainer, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
