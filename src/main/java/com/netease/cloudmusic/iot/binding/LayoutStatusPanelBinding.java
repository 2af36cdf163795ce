/*
 * Binds a FrameLayout root that holds three included bars, each wrapped in its own child binding.
 * bind finds qb, a0y and a6d in that order, stopping at the first one that is missing. It hands
 * each found view to the matching child binding's bind. The root itself then serves as both root
 * and contentFrame.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

/** View binding for a layout whose root is itself the content frame. */
public final class LayoutStatusPanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ButtonItemBinding topBar;

  @NonNull
  public final ProgressLayoutBinding sideBar;

  @NonNull
  public final ImageTextBinding bottomBar;

  @NonNull
  public final FrameLayout contentFrame;

  private LayoutStatusPanelBinding(@NonNull FrameLayout root, @NonNull ButtonItemBinding topBar,
      @NonNull ProgressLayoutBinding sideBar, @NonNull ImageTextBinding bottomBar,
      @NonNull FrameLayout contentFrame) {
    this.root = root;
    this.topBar = topBar;
    this.sideBar = sideBar;
    this.bottomBar = bottomBar;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutStatusPanelBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.qb;
      View topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }
      // Called before the next lookup, so anything this nested bind throws propagates out and a0y
      // and a6d are never searched.
      ButtonItemBinding binding_topBar = ButtonItemBinding.bind(topBar);

      id = R.id.a0y;
      View sideBar = rootView.findViewById(id);
      if (sideBar == null) {
        break missingId;
      }
      ProgressLayoutBinding binding_sideBar = ProgressLayoutBinding.bind(sideBar);

      id = R.id.a6d;
      View bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }
      ImageTextBinding binding_bottomBar = ImageTextBinding.bind(bottomBar);

      // There is no lookup here: contentFrame is rootView itself, so it can never be missing. A
      // root that is not a FrameLayout fails this cast with ClassCastException.
      FrameLayout contentFrame = (FrameLayout) rootView;

      return new LayoutStatusPanelBinding((FrameLayout) rootView, binding_topBar, binding_sideBar,
          binding_bottomBar, contentFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
