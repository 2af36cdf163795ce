/*
 * Binds an already-inflated view tree to typed fields for an image, a divider, a title text and a
 * footer view. Only bind is offered, so callers pass in a tree they inflated themselves. bind
 * checks the four ids in a fixed order and throws on the first absent one, naming it by its
 * resource name.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

public final class DraweeTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView imageView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View footerView;

  /**
   * Reached only through bind, which has already confirmed that all five arguments are non-null.
   */
  private DraweeTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView imageView, @NonNull View divider, @NonNull TextView titleText,
      @NonNull View footerView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.divider = divider;
    this.titleText = titleText;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DraweeTextBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order m1, m5, a9b, a9c. If several views are missing, only the first one
    // in that order is reported.
    missingId: {
      id = R.id.m1;
      SimpleDraweeView imageView = (SimpleDraweeView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.m5;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.a9b;
      // If the view with this id is not a TextView, this cast throws ClassCastException rather
      // than the missing-view exception.
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.a9c;
      View footerView = rootView.findViewById(id);
      if (footerView == null) {
        break missingId;
      }

      return new DraweeTextBinding((ConstraintLayout) rootView, imageView, divider, titleText,
          footerView);
    }
    // getResourceName turns the int id into its package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
