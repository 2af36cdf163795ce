/*
 * Binds layout R.layout.e3, a ConstraintLayout root with six required children: a nested
 * ConstraintLayout, a Guideline, an image, two plain views and a VideoRenderContainer. inflate
 * creates the layout detached, adds it to the parent if asked, and passes the root to bind. bind
 * resolves the children in the order written and creates the binding only if all six are found.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.VideoRenderContainer;

/**
 * EN: View binding for {@code R.layout.e3}.
 * <p>
 * 中文：{@code R.layout.e3} 的视图绑定类。
 */
public final class VideoGuidelineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  /**
   * The Guideline is looked up like any other view, so it must exist as a child with this id or
   * bind fails.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final SimpleDraweeView image;

  /**
   * overlay and footer are typed as plain View, so any view class under their ids is accepted.
   */
  @NonNull
  public final View overlay;

  @NonNull
  public final VideoRenderContainer videoContainer;

  @NonNull
  public final View footer;

  private VideoGuidelineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull Guideline guideline,
      @NonNull SimpleDraweeView image, @NonNull View overlay,
      @NonNull VideoRenderContainer videoContainer, @NonNull View footer) {
    this.rootView = rootView;
    this.container = container;
    this.guideline = guideline;
    this.image = image;
    this.overlay = overlay;
    this.videoContainer = videoContainer;
    this.footer = footer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoGuidelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root for bind. With attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.e3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoGuidelineBinding bind(@NonNull View rootView) {
    // The first view that is not found is reported by its resource name.
    int id;
    // Lookups follow the order written: R.id.a1y, R.id.a29, R.id.a5i, R.id.are, R.id.arg, then
    // R.id.ard. For example, if only R.id.are and R.id.ard are missing, the break happens at
    // R.id.are, so only that id is reported.
    missingId: {
      id = R.id.a1y;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.a29;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.a5i;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.are;
      View overlay = rootView.findViewById(id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.arg;
      VideoRenderContainer videoContainer = rootView.findViewById(id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.ard;
      View footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      // This line runs only when all six children are non-null. The root cast throws
      // ClassCastException unless the root is a ConstraintLayout.
      return new VideoGuidelineBinding((ConstraintLayout) rootView, container, guideline, image,
          overlay, videoContainer, footer);
    }
    // getResourceName turns the id left by the failed lookup into readable text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
