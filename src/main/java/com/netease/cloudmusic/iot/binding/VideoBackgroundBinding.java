/*
 * Binds a video background layout whose root is a FrameLayout holding a VideoRenderContainer and a
 * cover image. inflate creates the root detached, attaches it on request and passes it to bind.
 * bind reuses the root as the layout field, then finds the render container and the cover. It
 * returns the holder only when both exist and otherwise throws a NullPointerException with the
 * missing resource name.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.VideoRenderContainer;

/**
 * A view binding class for the following layout(s):
 *
 * <ul>
 * <li>{@code fa}</li>
 * </ul>
 */
public final class VideoBackgroundBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  /**
   * Refers to the same FrameLayout as the root, so both fields point at one view.
   */
  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final VideoRenderContainer renderContainer;

  @NonNull
  public final SimpleDraweeView cover;

  private VideoBackgroundBinding(@NonNull FrameLayout root, @NonNull FrameLayout layout,
      @NonNull VideoRenderContainer renderContainer, @NonNull SimpleDraweeView cover) {
    this.root = root;
    this.layout = layout;
    this.renderContainer = renderContainer;
    this.cover = cover;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static VideoBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so bind receives the FrameLayout root; attaching afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoBackgroundBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself is the layout view, so it needs no lookup or missing-ID check; a root that
      // is not a FrameLayout fails here with a ClassCastException.
      FrameLayout layout = (FrameLayout) rootView;

      // Setting id before the lookup lets the error below name the render container if it is
      // missing.
      id = R.id.arg;
      VideoRenderContainer renderContainer = rootView.findViewById(R.id.arg);
      if (renderContainer == null) {
        break missingId;
      }

      id = R.id.arh;
      SimpleDraweeView cover = rootView.findViewById(R.id.arh);
      if (cover == null) {
        break missingId;
      }

      return new VideoBackgroundBinding((FrameLayout) rootView, layout, renderContainer, cover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
