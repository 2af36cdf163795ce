/*
 * Gives typed access to the dialog_close_retention layout: a ConstraintLayout root with two text
 * views, a Fresco SimpleDraweeView image, two TVButton buttons and a nested ConstraintLayout
 * focusLayout. Callers either inflate the layout, optionally adding it to a parent, or pass an
 * existing root to bind. Both paths end in bind, which resolves the six views in a fixed order. It
 * then either builds the binding or throws, naming the first id it could not find.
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
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;

/**
 * All view fields are final and set once by the private constructor, and the binding holds no
 * other state.
 */
public final class DialogCloseRetentionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TVButton leftButton;

  @NonNull
  public final TVButton rightButton;

  @NonNull
  public final ConstraintLayout focusLayout;

  private DialogCloseRetentionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title, @NonNull TextView subTitle, @NonNull SimpleDraweeView image, @NonNull TVButton leftButton, @NonNull TVButton rightButton, @NonNull ConstraintLayout focusLayout) {
    this.rootView = rootView;
    this.title = title;
    this.subTitle = subTitle;
    this.image = image;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.focusLayout = focusLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCloseRetentionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so root layout params in the XML are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCloseRetentionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The last argument is always false, because addView below does the attaching; this keeps the
    // inflated root as the return value.
    View root = inflater.inflate(R.layout.dialog_close_retention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCloseRetentionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and only the first missing view is reported. For example, a
    // layout lacking both subTitle and image fails on subTitle.
    missingId: {
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }
      id = R.id.subTitle;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }
      id = R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.leftButton;
      TVButton leftButton = rootView.findViewById(id);
      if (leftButton == null) {
        break missingId;
      }
      id = R.id.rightButton;
      TVButton rightButton = rootView.findViewById(id);
      if (rightButton == null) {
        break missingId;
      }
      id = R.id.focusLayout;
      ConstraintLayout focusLayout = rootView.findViewById(id);
      if (focusLayout == null) {
        break missingId;
      }
      // The cast requires the root view to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new DialogCloseRetentionBinding((ConstraintLayout) rootView, title, subTitle, image, leftButton, rightButton, focusLayout);
    }
    // Only reached through break, with id still holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
