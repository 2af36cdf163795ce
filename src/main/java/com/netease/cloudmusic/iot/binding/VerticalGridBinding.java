/*
 * Binds a FrameLayout-rooted layout that holds a VerticalGridView. inflate creates the tree and
 * hands its root to bind, which requires the a84 grid and reuses the root as container.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

public final class VerticalGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Must be found under a84, the only lookup bind performs.
   */
  @NonNull
  public final VerticalGridView gridView;

  @NonNull
  public final FrameLayout container;

  private VerticalGridBinding(@NonNull FrameLayout rootView, @NonNull VerticalGridView gridView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false so the returned view is the layout root. addView below attaches it only
    // when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.n9, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.a84;
      VerticalGridView gridView = (VerticalGridView) rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      // The root itself rather than a lookup, so it cannot be missing. The cast throws if the root
      // is not a FrameLayout.
      FrameLayout container = (FrameLayout) rootView;

      // container and getRoot() hold the same FrameLayout.
      return new VerticalGridBinding((FrameLayout) rootView, gridView, container);
    }
    // Only a84 can be missing, so this message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
