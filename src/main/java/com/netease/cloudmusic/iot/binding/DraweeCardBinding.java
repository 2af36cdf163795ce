/*
 * Wraps an inflated card layout, holding typed references to its image view and to a nested
 * ItemCardBinding for the included cover panel. inflate builds the tree and passes its root to
 * bind. bind looks up each required child by id and throws as soon as one is absent, so a returned
 * binding never holds a null field.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

public final class DraweeCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView imageView;

  @NonNull
  public final ItemCardBinding coverPanel;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private DraweeCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView imageView, @NonNull ItemCardBinding coverPanel) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.coverPanel = coverPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DraweeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root, which is what bind expects,
    // while still using the parent for layout params. The attach happens explicitly below, and
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.df, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DraweeCardBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was missing.
    // For example, a null at k3 reports k3's resource name, not eb's.
    missingId: {
      id = R.id.eb;
      SimpleDraweeView imageView = (SimpleDraweeView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.k3;
      View coverPanel = rootView.findViewById(id);
      if (coverPanel == null) {
        break missingId;
      }
      // Runs ItemCardBinding.bind on the found panel, and any exception from that call propagates
      // out of this bind.
      ItemCardBinding binding_coverPanel = ItemCardBinding.bind(coverPanel);

      // The root cast throws ClassCastException unless the inflated root is a ConstraintLayout.
      return new DraweeCardBinding((ConstraintLayout) rootView, imageView, binding_coverPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
