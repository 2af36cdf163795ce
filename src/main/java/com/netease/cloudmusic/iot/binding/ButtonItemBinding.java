/*
 * Wraps an already inflated layout whose root is a LinearLayout, finding a button, an icon and a
 * label by ID once so callers reach them as final fields instead of searching the tree again. bind
 * is the only way to build one; the private constructor just stores the views it was given.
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

public final class ButtonItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TVButton button;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView label;

  private ButtonItemBinding(@NonNull LinearLayout rootView, @NonNull TVButton button,
      @NonNull ImageView icon, @NonNull LinearLayout container, @NonNull TextView label) {
    this.rootView = rootView;
    this.button = button;
    this.icon = icon;
    this.container = container;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonItemBinding bind(@NonNull View rootView) {
    // On the first required view that is missing, break out and report its resource name.
    int id;
    missingId: {
      id = R.id.actionButton;
      TVButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.actionIcon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // No lookup is needed here: container is the root itself cast to LinearLayout, so it is the
      // same object getRoot returns. A root of another type fails here with ClassCastException,
      // after the button and icon were already found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.actionLabel;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      return new ButtonItemBinding((LinearLayout) rootView, button, icon, container, label);
    }
    // id still holds the last ID tried, which is the missing one. For example, a layout with
    // actionButton but no actionIcon reports actionIcon's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
