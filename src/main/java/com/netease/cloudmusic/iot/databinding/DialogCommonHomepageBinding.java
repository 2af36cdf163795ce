/*
 * Binds the dialog_common_homepage layout: a ConstraintLayout root with a SimpleDraweeView
 * imageView and two TVButton buttons, leftButton and rightButton. inflate creates the tree and
 * hands its root to bind. bind searches for the three ids in order and returns a binding only when
 * all are found; otherwise it throws a NullPointerException naming the missing id.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;

public final class DialogCommonHomepageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView imageView;

  @NonNull
  public final TVButton leftButton;

  @NonNull
  public final TVButton rightButton;

  /**
   * Private constructor; bind guarantees that every argument is non-null.
   */
  private DialogCommonHomepageBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView imageView, @NonNull TVButton leftButton, @NonNull TVButton rightButton) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommonHomepageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonHomepageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; the inflater never attaches, and addView below
    // does so only when asked.
    View root = inflater.inflate(R.layout.dialog_common_homepage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonHomepageBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block to the throw, with id holding that lookup's id. For
    // example, when the first two views exist but rightButton does not, id is R.id.rightButton.
    missingId: {
      id = R.id.imageView;
      SimpleDraweeView imageView = rootView.findViewById(id);
      if (imageView == null) {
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
      // Casting requires the root passed to bind to be a ConstraintLayout.
      return new DialogCommonHomepageBinding((ConstraintLayout) rootView, imageView, leftButton, rightButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
