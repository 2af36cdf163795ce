/*
 * Binds layout_status_container, whose noResource child is an included layout_no_resource exposed
 * as a nested LayoutNoResourceBinding. bind finds that child by id and passes it to the nested
 * bind, so one call yields both bindings.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout layout_status_container: each field is the view with the id of its name.
 */
public final class LayoutStatusContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Its getRoot is the view found under R.id.noResource in this container.
   */
  @NonNull
  public final LayoutNoResourceBinding noResource;

  private LayoutStatusContainerBinding(@NonNull FrameLayout rootView, @NonNull LayoutNoResourceBinding noResource) {
    this.rootView = rootView;
    this.noResource = noResource;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStatusContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStatusContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_status_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStatusContainerBinding bind(@NonNull View rootView) {
    // Only one id is checked here, so if it is absent the error path reports R.id.noResource.
    int id;
    missingId: {
      id = R.id.noResource;
      View noResourceView = rootView.findViewById(id);
      if (noResourceView == null) {
        break missingId;
      }
      // The nested bind casts the found view to FrameLayout, so a noResource view of another type
      // throws ClassCastException rather than the missing-view NullPointerException below.
      LayoutNoResourceBinding noResource = LayoutNoResourceBinding.bind(noResourceView);
      return new LayoutStatusContainerBinding((FrameLayout) rootView, noResource);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
