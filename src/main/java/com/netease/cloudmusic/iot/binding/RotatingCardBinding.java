/*
 * Binds a card layout whose ConstraintLayout root holds a rotating layout, a cover, a badge, an
 * icon and two text views. bind is the only entry point: it takes an inflated root, finds the six
 * children in a fixed order and stores them, or throws naming the first missing one. The root also
 * serves as container, so container and getRoot refer to the same view.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.ui.RotationConstraintLayout;

public final class RotatingCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RotationConstraintLayout rotator;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final AppCompatImageView badge;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  private RotatingCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull RotationConstraintLayout rotator,
      @NonNull SimpleDraweeView cover, @NonNull AppCompatImageView badge,
      @NonNull AppCompatImageView icon, @NonNull TextView title, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.container = container;
    this.rotator = rotator;
    this.cover = cover;
    this.badge = badge;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RotatingCardBinding bind(@NonNull View rootView) {
    // On the first required view that is missing, break out and report its resource name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a wrong root type fails with ClassCastException before
      // any missing-view check.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Each lookup searches the whole tree from rootView, so nothing here checks whether the
      // cover and the other views sit inside rotator.
      id = R.id.rotationLayout;
      RotationConstraintLayout rotator = rootView.findViewById(id);
      if (rotator == null) {
        break missingId;
      }

      id = R.id.rotatingCover;
      SimpleDraweeView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.rotatingBadge;
      AppCompatImageView badge = rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.rotatingIcon;
      AppCompatImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.rotatingTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.rotatingSubtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      return new RotatingCardBinding((ConstraintLayout) rootView, container, rotator, cover, badge,
          icon, title, subtitle);
    }
    // For example, a layout with every view except rotatingIcon gets past three lookups and then
    // throws with rotatingIcon's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
