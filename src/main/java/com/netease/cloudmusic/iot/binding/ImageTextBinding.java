/*
 * Binds a LinearLayout row to an icon ImageView and a label TextView, and exposes the root a
 * second time as container. Only bind is offered, so the tree must already be inflated.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

public final class ImageTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView labelText;

  private ImageTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconView,
      @NonNull LinearLayout container, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.container = container;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.a68;
      ImageView iconView = (ImageView) rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      // No lookup here: container is the root itself, so it can never be missing. The cast throws
      // if the root is not a LinearLayout, and that happens before the a6g lookup runs.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.a6g;
      TextView labelText = (TextView) rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      // container and getRoot() return the same object.
      return new ImageTextBinding((LinearLayout) rootView, iconView, container, labelText);
    }
    // Only a68 or a6g can be named here, since those are the only ids looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
