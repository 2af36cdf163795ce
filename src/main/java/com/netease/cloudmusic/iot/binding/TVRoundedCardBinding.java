/*
 * Binds a ConstraintLayout-rooted card layout with a TVFixedButton, two text views, a
 * TVRoundedFrameLayout, an image view and a SimpleDraweeView poster. inflate builds the card from
 * its layout and passes it to bind. bind looks up the six children by id in a fixed order and
 * builds the holder only when all exist; otherwise it throws with the first absent id's resource
 * name.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.TVRoundedFrameLayout;

public final class TVRoundedCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TVFixedButton button;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TVRoundedFrameLayout roundedFrame;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final SimpleDraweeView poster;

  @NonNull
  public final TextView caption;

  private TVRoundedCardBinding(@NonNull ConstraintLayout rootView, @NonNull TVFixedButton button,
      @NonNull TextView titleText, @NonNull TVRoundedFrameLayout roundedFrame,
      @NonNull AppCompatImageView imageView, @NonNull SimpleDraweeView poster,
      @NonNull TextView caption) {
    this.rootView = rootView;
    this.button = button;
    this.titleText = titleText;
    this.roundedFrame = roundedFrame;
    this.imageView = imageView;
    this.poster = poster;
    this.caption = caption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TVRoundedCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the card root; an attaching call would
    // return the parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.az, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TVRoundedCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Uses the same id constant as ButtonImageBinding's button; an id only has to be unique
      // within each layout's own subtree.
      id = R.id.jo;
      TVFixedButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.oe;
      // Any TextView subclass carrying this id is accepted, since findViewById casts on
      // assignment.
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.aao;
      TVRoundedFrameLayout roundedFrame = rootView.findViewById(id);
      if (roundedFrame == null) {
        break missingId;
      }

      id = R.id.aas;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.an2;
      SimpleDraweeView poster = rootView.findViewById(id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.an5;
      TextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root cast throws ClassCastException if
      // the card root is not a ConstraintLayout.
      return new TVRoundedCardBinding((ConstraintLayout) rootView, button, titleText, roundedFrame,
          imageView, poster, caption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
