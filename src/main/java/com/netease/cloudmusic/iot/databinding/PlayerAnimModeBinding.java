/*
 * Exposes the two views of player_anim_mode, a TvFadingScrollView and a FlexboxLayout, as typed
 * fields over a FrameLayout root. inflate creates the tree and hands its root to bind. bind looks
 * up the scroll view, then the flex container, and throws with the resource name of the first one
 * absent.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.flexbox.FlexboxLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.ui.TvFadingScrollView;

/**
 * Binds layout player_anim_mode: each field is the view with the id of its name.
 */
public final class PlayerAnimModeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TvFadingScrollView fadingScrollView;

  @NonNull
  public final FlexboxLayout effectCardContainer;

  private PlayerAnimModeBinding(@NonNull FrameLayout rootView, @NonNull TvFadingScrollView fadingScrollView,
      @NonNull FlexboxLayout effectCardContainer) {
    this.rootView = rootView;
    this.fadingScrollView = fadingScrollView;
    this.effectCardContainer = effectCardContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerAnimModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerAnimModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent gives suitable layout params, while attachToRoot false keeps the returned
    // view the layout root; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.player_anim_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerAnimModeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, which is what the exception below reports.
    missingId: {
      id = R.id.fadingScrollView;
      TvFadingScrollView fadingScrollView = rootView.findViewById(id);
      if (fadingScrollView == null) {
        break missingId;
      }
      id = R.id.effectCardContainer;
      FlexboxLayout effectCardContainer = rootView.findViewById(id);
      if (effectCardContainer == null) {
        break missingId;
      }
      // A root that is not a FrameLayout fails here with ClassCastException.
      return new PlayerAnimModeBinding((FrameLayout) rootView, fadingScrollView, effectCardContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
