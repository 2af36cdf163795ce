/*
 * Binds R.layout.activity_new_tv_player into typed final fields. Five are direct views, including
 * a CountDownView and a TVKsongView, and two are nested bindings for included layouts. inflate
 * creates the tree and passes its root to bind. bind searches ids in field order. For
 * playSeekbarContainer and tipsMask it first finds the included root and then calls that binding's
 * own bind on it. The first id this method cannot find is named in a NullPointerException.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.ksong.TVKsongView;
import com.netease.cloudmusic.tv.widgets.CountDownView;

/**
 * Binds layout activity_new_tv_player: each field is the view with the id of its name.
 */
public final class ActivityNewTvPlayerBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout, and it is the same view bind got.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout controllerGroup;
  @NonNull
  public final CountDownView countDownView;
  @NonNull
  public final FrameLayout ksongContainer;
  @NonNull
  public final TVKsongView ksongController;
  /**
   * A child binding whose root is the view found under playSeekbarContainer, and its inner views
   * are reached through it.
   */
  @NonNull
  public final LayoutPlaySeekbarContainerBinding playSeekbarContainer;
  @NonNull
  public final SimpleDraweeView redHeart;
  /**
   * Built last, so tipsMask's inner views are checked only after every other lookup has succeeded.
   */
  @NonNull
  public final LayoutPlayerTipsMaskBinding tipsMask;

  private ActivityNewTvPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout controllerGroup, @NonNull CountDownView countDownView, @NonNull FrameLayout ksongContainer, @NonNull TVKsongView ksongController, @NonNull LayoutPlaySeekbarContainerBinding playSeekbarContainer, @NonNull SimpleDraweeView redHeart, @NonNull LayoutPlayerTipsMaskBinding tipsMask) {
    this.rootView = rootView;
    this.controllerGroup = controllerGroup;
    this.countDownView = countDownView;
    this.ksongContainer = ksongContainer;
    this.ksongController = ksongController;
    this.playSeekbarContainer = playSeekbarContainer;
    this.redHeart = redHeart;
    this.tipsMask = tipsMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewTvPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so nothing is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewTvPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps inflate from attaching and from returning parent, so bind gets the layout root.
    // A null parent with attachToParent true throws from addView.
    View root = inflater.inflate(R.layout.activity_new_tv_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewTvPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.controllerGroup;
      ConstraintLayout controllerGroup = rootView.findViewById(id);
      if (controllerGroup == null) {
        break missingId;
      }
      id = R.id.countDownView;
      CountDownView countDownView = rootView.findViewById(id);
      if (countDownView == null) {
        break missingId;
      }
      id = R.id.ksongContainer;
      FrameLayout ksongContainer = rootView.findViewById(id);
      if (ksongContainer == null) {
        break missingId;
      }
      id = R.id.ksongController;
      // Assigning to TVKsongView casts the generic result, so a view of another class here throws
      // ClassCastException before the null check.
      TVKsongView ksongController = rootView.findViewById(id);
      if (ksongController == null) {
        break missingId;
      }
      id = R.id.playSeekbarContainer;
      View playSeekbarContainerView = rootView.findViewById(id);
      if (playSeekbarContainerView == null) {
        break missingId;
      }
      // Runs before redHeart is searched. An exception from the nested bind leaves redHeart and
      // tipsMask unchecked, and it does not go through this method's own throw.
      LayoutPlaySeekbarContainerBinding playSeekbarContainer = LayoutPlaySeekbarContainerBinding.bind(playSeekbarContainerView);
      id = R.id.redHeart;
      SimpleDraweeView redHeart = rootView.findViewById(id);
      if (redHeart == null) {
        break missingId;
      }
      id = R.id.tipsMask;
      View tipsMaskView = rootView.findViewById(id);
      if (tipsMaskView == null) {
        break missingId;
      }
      // The last step before construction, so a failure here comes after the seekbar binding was
      // already built and discarded.
      LayoutPlayerTipsMaskBinding tipsMask = LayoutPlayerTipsMaskBinding.bind(tipsMaskView);
      // The ConstraintLayout cast of rootView happens only after both nested binds succeeded.
      return new ActivityNewTvPlayerBinding((ConstraintLayout) rootView, controllerGroup, countDownView, ksongContainer, ksongController, playSeekbarContainer, redHeart, tipsMask);
    }
    // Example: if redHeart is missing, the seekbar binding was built, id is R.id.redHeart, and
    // tipsMask is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
