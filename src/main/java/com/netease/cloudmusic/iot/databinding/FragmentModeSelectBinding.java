/*
 * Binds fragment_mode_select, a FrameLayout root holding a TvFocusVerticalGridView with id
 * recyclerPlayMode. inflate and bind share one lookup path, so every binding holds both views. A
 * missing grid stops creation with a NullPointerException naming the id.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusVerticalGridView;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout fragment_mode_select: each field is the view with the id of its name.
 */
public final class FragmentModeSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TvFocusVerticalGridView recyclerPlayMode;

  /**
   * Private; the only caller is bind, after a non-null lookup.
   */
  private FragmentModeSelectBinding(@NonNull FrameLayout rootView, @NonNull TvFocusVerticalGridView recyclerPlayMode) {
    this.rootView = rootView;
    this.recyclerPlayMode = recyclerPlayMode;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModeSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used for layout params only; addView below attaches it if requested.
    View root = inflater.inflate(R.layout.fragment_mode_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModeSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findViewById checks rootView itself and its descendants for this id.
      id = R.id.recyclerPlayMode;
      TvFocusVerticalGridView recyclerPlayMode = rootView.findViewById(id);
      if (recyclerPlayMode == null) {
        break missingId;
      }
      // The root passed to bind must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentModeSelectBinding((FrameLayout) rootView, recyclerPlayMode);
    }
    // getResourceName converts the id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
