/*
 * Wraps an already-inflated view tree whose root is a LinearLayout and gives typed references to a
 * TVButton, an ImageView and a TextView found by resource id under it. Because the constructor is
 * private, bind is the only way to get an instance. bind either returns a binding with every field
 * set or throws for the first required child it cannot find.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;

public final class ActionButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TVButton actionButton;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView labelView;

  private ActionButtonBinding(@NonNull LinearLayout rootView, @NonNull TVButton actionButton,
      @NonNull ImageView iconView, @NonNull LinearLayout containerLayout,
      @NonNull TextView labelView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconView = iconView;
    this.containerLayout = containerLayout;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup runs, so a break out of this labelled block leaves id
    // naming the first view not found. For example, a missing ImageView leaves R.id.qa in id when
    // the error is built.
    missingId: {
      id = R.id.q_;
      TVButton actionButton = (TVButton) rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.qa;
      ImageView iconView = (ImageView) rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      // containerLayout is the root itself rather than a child, so it and getRoot() return the
      // same object. If the root is not a LinearLayout, this cast throws ClassCastException before
      // the label lookup runs.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.qc;
      TextView labelView = (TextView) rootView.findViewById(id);
      if (labelView == null) {
        break missingId;
      }

      return new ActionButtonBinding((LinearLayout) rootView, actionButton, iconView,
          containerLayout, labelView);
    }
    // Runs only after a break; getResourceName turns the numeric id into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
