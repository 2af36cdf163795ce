/*
 * Holds the views of the dialog_resource_click layout: a ConstraintLayout root with a
 * SimpleDraweeView image and a TextView button. Both inflate overloads build the tree from the
 * layout resource and pass the root to bind. bind finds the two children by id, image first, and
 * fails with a NullPointerException naming whichever one is absent.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * The root and both children are final references, set once by the private constructor.
 */
public final class DialogResourceClickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TextView button;

  private DialogResourceClickBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView image, @NonNull TextView button) {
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
  public static DialogResourceClickBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for an inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResourceClickBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_resource_click, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResourceClickBinding bind(@NonNull View rootView) {
    int id;
    // findViewById searches rootView and all of its descendants, so the children may sit at any
    // depth.
    missingId: {
      id = R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.button;
      TextView button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }
      return new DialogResourceClickBinding((ConstraintLayout) rootView, image, button);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
