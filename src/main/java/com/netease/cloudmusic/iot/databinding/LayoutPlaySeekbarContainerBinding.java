/*
 * Wraps the root of an inflated layout_play_seekbar_container. With no child fields, it only
 * exposes that FrameLayout through getRoot.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout layout_play_seekbar_container: each field is the view with the id of its name.
 */
public final class LayoutPlaySeekbarContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;


  private LayoutPlaySeekbarContainerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlaySeekbarContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlaySeekbarContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout parameters here. When attachToParent is true the next
    // lines add the view, and a null parent would then throw a NullPointerException.
    View root = inflater.inflate(R.layout.layout_play_seekbar_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlaySeekbarContainerBinding bind(@NonNull View rootView) {
    // Does no id lookup, so any FrameLayout passes and other view types fail the cast.
    return new LayoutPlaySeekbarContainerBinding((FrameLayout) rootView);
  }
}
