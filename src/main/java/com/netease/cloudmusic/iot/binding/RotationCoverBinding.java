/*
 * Holds typed references to a RotationConstraintLayout, a SimpleDraweeView, a badge image and a
 * text label, all under a ConstraintLayout root. It has no inflate method and is built only
 * through bind, which OneLineLyricBinding calls on its nested cover child. bind looks up the four
 * children in order and throws, naming the first absent id.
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

public final class RotationCoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RotationConstraintLayout rotationLayout;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final AppCompatImageView badge;

  @NonNull
  public final TextView label;

  private RotationCoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull RotationConstraintLayout rotationLayout, @NonNull SimpleDraweeView cover,
      @NonNull AppCompatImageView badge, @NonNull TextView label) {
    this.rootView = rootView;
    this.rotationLayout = rotationLayout;
    this.cover = cover;
    this.badge = badge;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When called from OneLineLyricBinding, rootView is a child of that layout, so these lookups
   * search only the cover's own subtree.
   */
  @NonNull
  public static RotationCoverBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.adb;
      RotationConstraintLayout rotationLayout = rootView.findViewById(id);
      if (rotationLayout == null) {
        break missingId;
      }

      id = R.id.agj;
      SimpleDraweeView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.agn;
      AppCompatImageView badge = rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.ags;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // rootView must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new RotationCoverBinding((ConstraintLayout) rootView, rotationLayout, cover, badge,
          label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
