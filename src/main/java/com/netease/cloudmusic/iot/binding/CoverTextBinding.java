/*
 * Holds typed references to the five required children of one layout: two image views, two text
 * views and a frame container. inflate builds the view tree from the layout resource and passes
 * its root to bind. bind checks each child in turn and either returns a binding whose fields never
 * change or throws on the first child it cannot find.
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
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class CoverTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final ExcludeFontPaddingTextView title;

  @NonNull
  public final ExcludeFontPaddingTextView subtitle;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final SimpleDraweeView image;

  private CoverTextBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView cover,
      @NonNull ExcludeFontPaddingTextView title, @NonNull ExcludeFontPaddingTextView subtitle,
      @NonNull FrameLayout container, @NonNull SimpleDraweeView image) {
    this.rootView = rootView;
    this.cover = cover;
    this.title = title;
    this.subtitle = subtitle;
    this.container = container;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoverTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so inflate returns it instead of the parent; adding it is left
    // to the attachToParent branch below.
    View root = inflater.inflate(R.layout.ec, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent receives the root here, before any child is checked.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoverTextBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.m8;
      // The assignment casts to the declared type, so a view with this id of another class throws
      // ClassCastException here.
      SimpleDraweeView cover = rootView.findViewById(R.id.m8);
      if (cover == null) {
        break missingId;
      }

      id = R.id.ajl;
      ExcludeFontPaddingTextView title = rootView.findViewById(R.id.ajl);
      if (title == null) {
        break missingId;
      }

      // This id comes from the androidx.media library's R class, not the app's, so the layout must
      // tag this text view with that id for the lookup to succeed.
      id = androidx.media.R.id.title;
      ExcludeFontPaddingTextView subtitle = rootView.findViewById(androidx.media.R.id.title);
      if (subtitle == null) {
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

      // Only reached after every lookup succeeded; a root that is not a ConstraintLayout fails
      // this cast.
      return new CoverTextBinding((ConstraintLayout) rootView, cover, title, subtitle, container,
          image);
    }
    // Example: if the container lookup fails, id is R.id.asa at the break, and that resource's
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
