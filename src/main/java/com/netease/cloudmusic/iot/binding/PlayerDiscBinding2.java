/*
 * Holds typed references to a view tree whose root is itself a PlayerDiscViewFlipper holding two
 * rotating layouts, two drawer image views and two icons. bind checks the children by id in a
 * fixed order, treats the root as the flipper, and throws a NullPointerException naming the first
 * id not found. There is no inflate method, so the tree must be built before bind is called.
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

public final class PlayerDiscBinding2 implements ViewBinding {
  @NonNull
  private final PlayerDiscViewFlipper rootView;

  @NonNull
  public final RotationConstraintLayout leftDisc;

  @NonNull
  public final RotationConstraintLayout rightDisc;

  /**
   * Not looked up by id: bind sets it to the root view itself.
   */
  @NonNull
  public final PlayerDiscViewFlipper flipper;

  @NonNull
  public final AnimableDrawerImageView leftDrawerImage;

  @NonNull
  public final AnimableDrawerImageView rightDrawerImage;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final AppCompatImageView rightIcon;

  private PlayerDiscBinding2(@NonNull PlayerDiscViewFlipper rootView,
      @NonNull RotationConstraintLayout leftDisc, @NonNull RotationConstraintLayout rightDisc,
      @NonNull PlayerDiscViewFlipper flipper, @NonNull AnimableDrawerImageView leftDrawerImage,
      @NonNull AnimableDrawerImageView rightDrawerImage, @NonNull AppCompatImageView leftIcon,
      @NonNull AppCompatImageView rightIcon) {
    this.rootView = rootView;
    this.leftDisc = leftDisc;
    this.rightDisc = rightDisc;
    this.flipper = flipper;
    this.leftDrawerImage = leftDrawerImage;
    this.rightDrawerImage = rightDrawerImage;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
  }

  @Override
  @NonNull
  public PlayerDiscViewFlipper getRoot() {
    // Returns the flipper root, typed as such, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static PlayerDiscBinding2 bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.om;
      // A view of another class under this id throws ClassCastException at this assignment.
      RotationConstraintLayout leftDisc = rootView.findViewById(R.id.om);
      if (leftDisc == null) {
        break missingId;
      }

      id = R.id.oo;
      RotationConstraintLayout rightDisc = rootView.findViewById(R.id.oo);
      if (rightDisc == null) {
        break missingId;
      }

      // The root, not a descendant, is the flipper. This cast runs after the two disc lookups, so
      // a root of another type throws ClassCastException before the later four children are
      // checked, even if some of them are missing.
      PlayerDiscViewFlipper flipper = (PlayerDiscViewFlipper) rootView;

      id = R.id.agk;
      AnimableDrawerImageView leftDrawerImage = rootView.findViewById(R.id.agk);
      if (leftDrawerImage == null) {
        break missingId;
      }

      id = R.id.agl;
      AnimableDrawerImageView rightDrawerImage = rootView.findViewById(R.id.agl);
      if (rightDrawerImage == null) {
        break missingId;
      }

      id = R.id.agm;
      AppCompatImageView leftIcon = rootView.findViewById(R.id.agm);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.ago;
      AppCompatImageView rightIcon = rootView.findViewById(R.id.ago);
      if (rightIcon == null) {
        break missingId;
      }

      // The same cast is repeated for the root argument; both arguments refer to one object.
      return new PlayerDiscBinding2((PlayerDiscViewFlipper) rootView, leftDisc, rightDisc, flipper,
          leftDrawerImage, rightDrawerImage, leftIcon, rightIcon);
    }
    // Example: if the first icon lookup fails, id is R.id.agm at the break, so that name appears
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
