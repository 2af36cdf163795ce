/*
 * Binds R.layout.cj, which needs just two children: an image and a fixed-style button. inflate
 * creates the tree and optionally attaches it, then defers to bind. bind returns a binding or
 * throws a NullPointerException naming the missing resource.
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
import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.tv.R;

public final class TvFixedButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TVFixedButton button;

  private TvFixedButtonBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView image,
      @NonNull TVFixedButton button) {
    this.rootView = rootView;
    this.image = image;
    this.button = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvFixedButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvFixedButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is split from inflation so that bind always receives the layout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.cj, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvFixedButtonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.ea;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // This is the same ID used for the button in CoverButtonCardBinding, but here the view must
      // be a TVFixedButton. findViewById's result is cast on assignment, so a view of another
      // class throws ClassCastException.
      id = R.id.jl;
      TVFixedButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      return new TvFixedButtonBinding((ConstraintLayout) rootView, image, button);
    }
    // Reached only through a break, so id is the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
