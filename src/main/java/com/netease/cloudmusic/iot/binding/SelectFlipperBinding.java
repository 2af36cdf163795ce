/*
 * Binds a single SelectFlipper that is inflated directly into a container supplied by the caller,
 * and that container serves as the holder's root. inflate requires that parent, adds the layout to
 * it and binds against it. bind performs one lookup and throws a NullPointerException with the
 * resource name when the flipper is absent.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.topvideo.ui.SelectFlipper;

/**
 * A view binding class for the following layout(s):
 *
 * <ul>
 * <li>{@code or}</li>
 * </ul>
 */
public final class SelectFlipperBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final SelectFlipper flipper;

  private SelectFlipperBinding(@NonNull View root, @NonNull SelectFlipper flipper) {
    this.root = root;
    this.flipper = flipper;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static SelectFlipperBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without a parent there is nowhere to add the layout and nothing to use as root, so null is
    // rejected up front.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.or, parent);
    return bind(parent);
  }

  @NonNull
  public static SelectFlipperBinding bind(@NonNull View rootView) {
    // With only one view to find, the error path is written inline instead of being tracked
    // through a changing id variable.
    SelectFlipper flipper = rootView.findViewById(R.id.eg);
    if (flipper == null) {
      String missingId = rootView.getResources().getResourceName(R.id.eg);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new SelectFlipperBinding(rootView, flipper);
  }
}
