/*
 * Binds a layout whose root is a FrameLayout holding an inner FrameLayout and a XindongSplashView.
 * inflate builds the view tree and defers to bind. bind checks the two children in turn and throws
 * for the first one not found, so every returned binding has both fields set.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.v2.XindongSplashView;

public final class SplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final XindongSplashView splashView;

  private SplashBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull XindongSplashView splashView) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.splashView = splashView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached and then added by hand when attachToParent is true; that
    // case requires a non-null parent.
    View root = inflater.inflate(R.layout.dk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashBinding bind(@NonNull View rootView) {
    int id;
    // The content frame is checked first, so when both children are missing the message names only
    // R.id.uy.
    missingId: {
      id = R.id.uy;
      FrameLayout contentFrame = (FrameLayout) rootView.findViewById(id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.atg;
      XindongSplashView splashView = (XindongSplashView) rootView.findViewById(id);
      if (splashView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; another root type throws ClassCastException here
      // after both lookups succeed.
      return new SplashBinding((FrameLayout) rootView, contentFrame, splashView);
    }
    // Runs only after a break and converts the failing id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
