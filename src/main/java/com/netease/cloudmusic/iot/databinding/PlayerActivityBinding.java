/*
 * Gives player_activity's views as typed final fields, built in one pass over the inflated tree.
 * Three fields are bindings of included layouts, not views: bind finds each include's root by id
 * and passes it to that layout's own bind, which resolves the inner views. Views are looked up in
 * field order. The first missing one stops the whole bind with an exception that names its id.
 * Nothing is kept beyond the references stored by the constructor.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.iot.binding.TitleTextBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout player_activity: each field is the view with the id of its name.
 */
public final class PlayerActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding of the included title layout, whose root is the view with id btnListContainer.
   */
  @NonNull
  public final TitleTextBinding btnListContainer;
  @NonNull
  public final ConstraintLayout controllerGroup;
  @NonNull
  public final LayoutPlaySeekbarContainerBinding playSeekbarContainer;
  @NonNull
  public final TextView pressbarTime;
  @NonNull
  public final SimpleDraweeView redHeart;
  @NonNull
  public final LayoutPlayerTipsMaskBinding tipsMask;

  private PlayerActivityBinding(@NonNull ConstraintLayout rootView, @NonNull TitleTextBinding btnListContainer, @NonNull ConstraintLayout controllerGroup, @NonNull LayoutPlaySeekbarContainerBinding playSeekbarContainer, @NonNull TextView pressbarTime, @NonNull SimpleDraweeView redHeart, @NonNull LayoutPlayerTipsMaskBinding tipsMask) {
    this.rootView = rootView;
    this.btnListContainer = btnListContainer;
    this.controllerGroup = controllerGroup;
    this.playSeekbarContainer = playSeekbarContainer;
    this.pressbarTime = pressbarTime;
    this.redHeart = redHeart;
    this.tipsMask = tipsMask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, so the null parent is never used.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only; inflate returns the layout root itself, which is
    // attached by hand when asked. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.player_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerActivityBinding bind(@NonNull View rootView) {
    int id;
    // The id is set before each lookup, so on a break it names the view that was missing.
    missingId: {
      id = R.id.btnListContainer;
      View btnListContainerView = rootView.findViewById(id);
      if (btnListContainerView == null) {
        break missingId;
      }
      // The included binding is built as soon as its root is found, so it runs even when a later
      // lookup fails and the whole bind then throws.
      TitleTextBinding btnListContainer = TitleTextBinding.bind(btnListContainerView);
      id = R.id.controllerGroup;
      ConstraintLayout controllerGroup = rootView.findViewById(id);
      if (controllerGroup == null) {
        break missingId;
      }
      id = R.id.playSeekbarContainer;
      View playSeekbarContainerView = rootView.findViewById(id);
      if (playSeekbarContainerView == null) {
        break missingId;
      }
      LayoutPlaySeekbarContainerBinding playSeekbarContainer = LayoutPlaySeekbarContainerBinding.bind(playSeekbarContainerView);
      // The press timer has the id the podcast activity looks it up by.
      id = R.id.a90;
      // Here the field name and the id differ, so the layout must carry the a90 id for this lookup
      // to succeed.
      TextView pressbarTime = rootView.findViewById(id);
      if (pressbarTime == null) {
        break missingId;
      }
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
      LayoutPlayerTipsMaskBinding tipsMask = LayoutPlayerTipsMaskBinding.bind(tipsMaskView);
      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new PlayerActivityBinding((ConstraintLayout) rootView, btnListContainer, controllerGroup, playSeekbarContainer, pressbarTime, redHeart, tipsMask);
    }
    // Resolves the id to its resource name so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
