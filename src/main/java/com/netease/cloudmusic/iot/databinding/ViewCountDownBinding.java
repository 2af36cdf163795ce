/*
 * Binds view_count_down, whose image, text and extension view are added directly into a caller's
 * parent. The parent then serves as the binding's root. inflate checks the parent, adds the views
 * to it and binds over it. bind resolves imageView, leftText and extensionView in that order. If
 * one is missing, bind throws with its resource name.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVExtensionView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds merge layout view_count_down (inflated into its parent): each field is the view with the id of its name.
 */
public final class ViewCountDownBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SimpleDraweeView imageView;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TVExtensionView extensionView;

  private ViewCountDownBinding(@NonNull View rootView, @NonNull SimpleDraweeView imageView, @NonNull TextView leftText, @NonNull TVExtensionView extensionView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.leftText = leftText;
    this.extensionView = extensionView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCountDownBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Stops with NullPointerException "parent" before inflating, since a merge layout cannot be
    // inflated without a parent to attach to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_count_down, parent);
    // bind searches the whole parent, so other views there with these ids could be matched first;
    // the parent should hold no such duplicates.
    return bind(parent);
  }

  @NonNull
  public static ViewCountDownBinding bind(@NonNull View rootView) {
    int id;
    // id names the view being looked up, and after a break it is the one that was missing.
    missingId: {
      id = R.id.imageView;
      SimpleDraweeView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }
      id = R.id.leftText;
      TextView leftText = rootView.findViewById(id);
      if (leftText == null) {
        break missingId;
      }
      id = R.id.extensionView;
      TVExtensionView extensionView = rootView.findViewById(id);
      if (extensionView == null) {
        break missingId;
      }
      // No cast is made, so any kind of view may be the root here.
      return new ViewCountDownBinding(rootView, imageView, leftText, extensionView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
