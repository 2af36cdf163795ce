/*
 * Binds a layout rooted at a FrameLayout that contains a ConstraintLayout and an included seek-bar
 * layout, which gets its own PlayerSeekBarBinding. inflate creates the tree and delegates to bind,
 * which resolves the views in a fixed order.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

public final class ContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout announcerListLayout;

  /**
   * This is not a child lookup: bind assigns the root FrameLayout here, so controlLayout and
   * getRoot() return the same object.
   */
  @NonNull
  public final FrameLayout controlLayout;

  @NonNull
  public final PlayerSeekBarBinding playSeekbarInclude;

  private ContainerBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout announcerListLayout, @NonNull FrameLayout controlLayout,
      @NonNull PlayerSeekBarBinding playSeekbarInclude) {
    this.rootView = rootView;
    this.announcerListLayout = announcerListLayout;
    this.controlLayout = controlLayout;
    this.playSeekbarInclude = playSeekbarInclude;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root gets the parent's layout params without being added. The
    // manual addView below then needs parent to be non-null.
    View root = inflater.inflate(R.layout.e7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.a1t;
      ConstraintLayout announcerListLayout = rootView.findViewById(R.id.a1t);
      if (announcerListLayout == null) {
        break missingId;
      }

      id = R.id.a1v;
      View playSeekbarInclude = rootView.findViewById(R.id.a1v);
      if (playSeekbarInclude == null) {
        break missingId;
      }
      // PlayerSeekBarBinding binds the included root before this binding is built. Anything it
      // throws leaves this method directly, without going through the missing-id message below.
      PlayerSeekBarBinding binding_playSeekbarInclude = PlayerSeekBarBinding.bind(playSeekbarInclude);

      FrameLayout controlLayout = (FrameLayout) rootView;

      return new ContainerBinding((FrameLayout) rootView, announcerListLayout, controlLayout,
          binding_playSeekbarInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
