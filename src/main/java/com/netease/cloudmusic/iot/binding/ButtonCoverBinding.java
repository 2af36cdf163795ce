/*
 * Holds typed references to the five required children of one layout: a button, two text views, a
 * frame container and an image view. inflate builds the view tree and hands its root to bind,
 * which looks up each child by id in a fixed order, stops at the first one absent and throws
 * naming it, or else builds the binding. Every field is set once in the private constructor and
 * never changes.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class ButtonCoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TVButton button;

  @NonNull
  public final ExcludeFontPaddingTextView titleText;

  @NonNull
  public final ExcludeFontPaddingTextView subtitleText;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final SimpleDraweeView image;

  private ButtonCoverBinding(@NonNull ConstraintLayout rootView, @NonNull TVButton button,
      @NonNull ExcludeFontPaddingTextView titleText,
      @NonNull ExcludeFontPaddingTextView subtitleText, @NonNull FrameLayout container,
      @NonNull SimpleDraweeView image) {
    this.rootView = rootView;
    this.button = button;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.container = container;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent as false makes inflate return the new layout's own root, which bind
    // needs; parent is still passed so the root's layout parameters are resolved against it.
    View root = inflater.inflate(R.layout.ed, parent, false);
    if (attachToParent) {
      // Attaching happens before bind runs, so if a child is missing the exception is thrown with
      // the root already added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonCoverBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.qj;
      // findViewById is generic, so a view found under this id but of another type fails at this
      // assignment with ClassCastException, not with the missing-view error.
      TVButton button = rootView.findViewById(R.id.qj);
      if (button == null) {
        break missingId;
      }

      id = R.id.ajl;
      ExcludeFontPaddingTextView titleText = rootView.findViewById(R.id.ajl);
      if (titleText == null) {
        break missingId;
      }

      id = androidx.media.R.id.title;
      ExcludeFontPaddingTextView subtitleText = rootView.findViewById(androidx.media.R.id.title);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.asa;
      FrameLayout container = rootView.findViewById(R.id.asa);
      if (container == null) {
        break missingId;
      }

      id = R.id.asb;
      SimpleDraweeView image = rootView.findViewById(R.id.asb);
      if (image == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast also requires the root itself to be
      // a ConstraintLayout, or it throws ClassCastException.
      return new ButtonCoverBinding((ConstraintLayout) rootView, button, titleText, subtitleText,
          container, image);
    }
    // Example: if the second lookup fails, id still holds R.id.ajl, so the message names that
    // resource and not the button found before it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
