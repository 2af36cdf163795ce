/*
 * Binds a ConstraintLayout root to its icon, title and subtitle views, so callers reach them
 * through typed fields instead of repeated lookups. Only bind is offered, so the view must already
 * be inflated.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

public final class TvIconTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private TvIconTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvIconTextBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    // The id variable is set before each lookup, so after a break it names the view that was
    // missing. The exception message is built from that ID's resource name.
    missingId: {
      id = R.id.a_2;
      ImageView iconImage = rootView.findViewById(R.id.a_2);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.a_4;
      TextView titleText = rootView.findViewById(R.id.a_4);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.a_c;
      TextView subtitleText = rootView.findViewById(R.id.a_c);
      if (subtitleText == null) {
        break missingId;
      }

      // The root itself is cast to ConstraintLayout, so passing a root of any other type fails
      // with a ClassCastException.
      return new TvIconTextBinding((ConstraintLayout) rootView, iconImage, titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
