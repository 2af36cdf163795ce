/*
 * Wraps a view tree whose root is a PlayerDiscViewFlipper and resolves its six required
 * descendants into typed final fields. Only bind creates instances, so the caller supplies a tree
 * inflated elsewhere. bind checks each identifier in turn and either returns a complete binding or
 * throws naming the first absent one. The root appears twice: as the value getRoot returns and as
 * the public flipper field.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.ui.AnimableDrawerImageView;
import com.netease.cloudmusic.ui.PlayerDiscViewFlipper;
import com.netease.cloudmusic.ui.RotationConstraintLayout;

public final class PlayerDiscBinding implements ViewBinding {
  /**
   * Holds the same object as flipper; both come from casting the view passed to bind.
   */
  @NonNull
  private final PlayerDiscViewFlipper rootFlipper;

  @NonNull
  public final RotationConstraintLayout leftDisc;

  @NonNull
  public final RotationConstraintLayout rightDisc;

  /**
   * Public alias of the root, set by casting rootView rather than by an identifier lookup, so it
   * can never be the reason bind throws the missing-view exception.
   */
  @NonNull
  public final PlayerDiscViewFlipper flipper;

  @NonNull
  public final AnimableDrawerImageView leftCover;

  @NonNull
  public final AnimableDrawerImageView rightCover;

  @NonNull
  public final AppCompatImageView topIcon;

  @NonNull
  public final AppCompatImageView bottomIcon;

  private PlayerDiscBinding(@NonNull PlayerDiscViewFlipper rootFlipper,
      @NonNull RotationConstraintLayout leftDisc, @NonNull RotationConstraintLayout rightDisc,
      @NonNull PlayerDiscViewFlipper flipper, @NonNull AnimableDrawerImageView leftCover,
      @NonNull AnimableDrawerImageView rightCover, @NonNull AppCompatImageView topIcon,
      @NonNull AppCompatImageView bottomIcon) {
    this.rootFlipper = rootFlipper;
    this.leftDisc = leftDisc;
    this.rightDisc = rightDisc;
    this.flipper = flipper;
    this.leftCover = leftCover;
    this.rightCover = rightCover;
    this.topIcon = topIcon;
    this.bottomIcon = bottomIcon;
  }

  @Override
  @NonNull
  public PlayerDiscViewFlipper getRoot() {
    return rootFlipper;
  }

  @NonNull
  public static PlayerDiscBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.om;
      // id is set before each lookup so that a break leaves it naming the view that was absent.
      RotationConstraintLayout leftDisc = rootView.findViewById(id);
      if (leftDisc == null) {
        break missingId;
      }

      id = R.id.oo;
      RotationConstraintLayout rightDisc = rootView.findViewById(id);
      if (rightDisc == null) {
        break missingId;
      }

      // Placed after the two disc lookups, so an absent disc is reported by the missing-view
      // exception before a root of the wrong type can raise ClassCastException here.
      PlayerDiscViewFlipper flipper = (PlayerDiscViewFlipper) rootView;

      id = R.id.agk;
      AnimableDrawerImageView leftCover = rootView.findViewById(id);
      if (leftCover == null) {
        break missingId;
      }

      id = R.id.agl;
      AnimableDrawerImageView rightCover = rootView.findViewById(id);
      if (rightCover == null) {
        break missingId;
      }

      id = R.id.agm;
      AppCompatImageView topIcon = rootView.findViewById(id);
      if (topIcon == null) {
        break missingId;
      }

      id = R.id.ago;
      AppCompatImageView bottomIcon = rootView.findViewById(id);
      if (bottomIcon == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root is cast again, yielding the same
      // object already held in flipper.
      return new PlayerDiscBinding((PlayerDiscViewFlipper) rootView, leftDisc, rightDisc, flipper,
          leftCover, rightCover, topIcon, bottomIcon);
    }
    // Reached only through a break; for example, if the third lookup fails, id still holds
    // R.id.agk and the message names that identifier's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
