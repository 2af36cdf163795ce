/*
 * Binds the rounded_item layout: two text views and an image inside a rounded frame, all under a
 * ConstraintLayout root that is also exposed as container. Both inflate overloads end in bind,
 * which looks up the four children in order and either returns the binding or throws naming the
 * first missing ID.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.ui.round.RoundedFrameLayout;

public final class RoundedItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final RoundedFrameLayout frame;

  @NonNull
  public final ImageView image;

  private RoundedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView title, @NonNull TextView subtitle,
      @NonNull RoundedFrameLayout frame, @NonNull ImageView image) {
    this.rootView = rootView;
    this.container = container;
    this.title = title;
    this.subtitle = subtitle;
    this.frame = frame;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params at inflation and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only consulted for layout params here. Attaching is done separately so the
    // rounded_item root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.rounded_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundedItemBinding bind(@NonNull View rootView) {
    // On the first required view that is missing, break out and report its resource name.
    int id;
    missingId: {
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.roundedTitle;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.roundedSubtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      // frame and image are each looked up from the root; nothing checks that roundedImage sits
      // inside roundedFrame.
      id = R.id.roundedFrame;
      RoundedFrameLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.roundedImage;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as container, cast to ConstraintLayout
      // both times.
      return new RoundedItemBinding((ConstraintLayout) rootView, container, title, subtitle, frame,
          image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
