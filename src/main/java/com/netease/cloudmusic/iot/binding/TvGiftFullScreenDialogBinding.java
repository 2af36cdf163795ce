/*
 * Gives the views of R.layout.tv_gift_full_screen_dialog as typed final fields: a
 * SimpleDraweeView, an ImageView, a FrameLayout and three TextViews. Both inflate overloads build
 * the tree and pass its root to bind. bind searches each id under that root in field order. It
 * returns a binding only when every search succeeds, and otherwise throws NullPointerException
 * naming the first id it could not find.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout tv_gift_full_screen_dialog: each field is the view with the id of its name.
 */
public final class TvGiftFullScreenDialogBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, which narrows ViewBinding's View to ConstraintLayout so
   * callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView image;
  @NonNull
  public final ImageView imageView;
  @NonNull
  public final FrameLayout qrCodeContainer;
  @NonNull
  public final TextView qrCodeTitle;
  @NonNull
  public final TextView qrCodeSubTitle;
  @NonNull
  public final TextView closeBtn;

  private TvGiftFullScreenDialogBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView image, @NonNull ImageView imageView, @NonNull FrameLayout qrCodeContainer, @NonNull TextView qrCodeTitle, @NonNull TextView qrCodeSubTitle, @NonNull TextView closeBtn) {
    this.rootView = rootView;
    this.image = image;
    this.imageView = imageView;
    this.qrCodeContainer = qrCodeContainer;
    this.qrCodeTitle = qrCodeTitle;
    this.qrCodeSubTitle = qrCodeSubTitle;
    this.closeBtn = closeBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvGiftFullScreenDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout parameters for the root, and nothing is
    // attached, so the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvGiftFullScreenDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false stops inflate from attaching the root and returning parent in its place, so bind
    // always receives the layout root. A null parent with attachToParent true throws from addView.
    View root = inflater.inflate(R.layout.tv_gift_full_screen_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvGiftFullScreenDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }
      id = R.id.qrCodeContainer;
      FrameLayout qrCodeContainer = rootView.findViewById(id);
      if (qrCodeContainer == null) {
        break missingId;
      }
      // Example: if only qrCodeTitle is absent, image, imageView and qrCodeContainer were already
      // found, id is left as R.id.qrCodeTitle, and closeBtn is never searched.
      id = R.id.qrCodeTitle;
      TextView qrCodeTitle = rootView.findViewById(id);
      if (qrCodeTitle == null) {
        break missingId;
      }
      id = R.id.qrCodeSubTitle;
      TextView qrCodeSubTitle = rootView.findViewById(id);
      if (qrCodeSubTitle == null) {
        break missingId;
      }
      id = R.id.closeBtn;
      TextView closeBtn = rootView.findViewById(id);
      if (closeBtn == null) {
        break missingId;
      }
      // The root is cast only here, after all six lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view error.
      return new TvGiftFullScreenDialogBinding((ConstraintLayout) rootView, image, imageView, qrCodeContainer, qrCodeTitle, qrCodeSubTitle, closeBtn);
    }
    // getResourceName gives a package:type/entry name, so the message ends in id/qrCodeTitle
    // instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
