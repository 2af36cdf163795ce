/*
 * Binds layout_player_tips_mask, a FrameLayout root holding a second FrameLayout, tipsMask, which
 * bind requires to be present.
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
 * Binds layout layout_player_tips_mask: each field is the view with the id of its name.
 */
public final class LayoutPlayerTipsMaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout tipsMask;

  private LayoutPlayerTipsMaskBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout tipsMask) {
    this.rootView = rootView;
    this.tipsMask = tipsMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerTipsMaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root has no layout parameters
    // from a parent yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerTipsMaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_player_tips_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerTipsMaskBinding bind(@NonNull View rootView) {
    // With a single lookup, id can only be R.id.tipsMask when the error path runs.
    int id;
    missingId: {
      id = R.id.tipsMask;
      FrameLayout tipsMask = rootView.findViewById(id);
      if (tipsMask == null) {
        break missingId;
      }
      // The root is cast to FrameLayout, so a root of another type throws ClassCastException here.
      return new LayoutPlayerTipsMaskBinding((FrameLayout) rootView, tipsMask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the package:type/entry resource name of tipsMask.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
