/*
 * View binding for layout common_empty, whose root bind casts to FrameLayout. The inflate
 * overloads create the tree without attaching, optionally add it to the parent, and hand the root
 * to bind, which looks up the image and the text and wraps them with the root.
 */
package com.netease.cloudmusic.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout common_empty: each field is the view with the id of its name.
 */
public final class EmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final TextView emptyText;


  private EmptyBinding(@NonNull FrameLayout rootView, @NonNull ImageView emptyImage, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.emptyImage = emptyImage;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with attach false gives the root the parent's layout params while
    // still returning the root itself; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.common_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyBinding bind(@NonNull View rootView) {
    // Every cast here is checked: a root that is not a FrameLayout, or a child of another class
    // under its id, throws ClassCastException. The two lookups are independent, so their order
    // does not matter.
    return new EmptyBinding((FrameLayout) rootView, (ImageView) rootView.findViewById(R.id.emptyImage), (TextView) rootView.findViewById(R.id.emptyText));
  }
}
