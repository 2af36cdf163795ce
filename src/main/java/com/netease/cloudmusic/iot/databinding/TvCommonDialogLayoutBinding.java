/*
 * Binds the views of tv_common_dialog_layout to typed fields: a title, a subtitle, a background
 * image and two text buttons. Each view is found under the id matching its field name. inflate
 * builds the tree and passes its root to bind. bind looks the five views up in field order and
 * either returns a binding holding all of them or throws, naming the first missing id.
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

public final class TvCommonDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final SimpleDraweeView bgImage;

  @NonNull
  public final TextView leftBtn;

  @NonNull
  public final TextView rightBtn;

  private TvCommonDialogLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title, @NonNull TextView subTitle, @NonNull SimpleDraweeView bgImage, @NonNull TextView leftBtn, @NonNull TextView rightBtn) {
    this.rootView = rootView;
    this.title = title;
    this.subTitle = subTitle;
    this.bgImage = bgImage;
    this.leftBtn = leftBtn;
    this.rightBtn = rightBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvCommonDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvCommonDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only shapes layout params; attaching is done separately so inflate still returns
    // the layout root, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.tv_common_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvCommonDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before every lookup lets the code after this block report exactly which view was
    // missing; a view in the layout without one of these ids is simply not exposed.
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
      id = R.id.bgImage;
      SimpleDraweeView bgImage = rootView.findViewById(id);
      if (bgImage == null) {
        break missingId;
      }
      id = R.id.leftBtn;
      TextView leftBtn = rootView.findViewById(id);
      if (leftBtn == null) {
        break missingId;
      }
      id = R.id.rightBtn;
      TextView rightBtn = rootView.findViewById(id);
      if (rightBtn == null) {
        break missingId;
      }
      // The root must be a ConstraintLayout, or this cast throws.
      return new TvCommonDialogLayoutBinding((ConstraintLayout) rootView, title, subTitle, bgImage, leftBtn, rightBtn);
    }
    // For a missing leftBtn, for example, id still equals R.id.leftBtn here and the message ends
    // in id/leftBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
