/*
 * Gives typed access to the views of one inflated card layout. inflate builds the tree from
 * R.layout.mt and passes its root to bind, which looks up six required children by ID. bind either
 * returns a binding holding them plus the root or throws naming the first ID it could not find.
 * The fields are final and set once in the private constructor, so a binding keeps pointing at the
 * same views for its whole life.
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
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;

public final class CoverButtonCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TVButton button;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  private CoverButtonCardBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView image,
      @NonNull TVButton button, @NonNull AppCompatImageView imageView,
      @NonNull ConstraintLayout layout, @NonNull TextView title, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.image = image;
    this.button = button;
    this.imageView = imageView;
    this.layout = layout;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoverButtonCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_* attributes are not applied and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoverButtonCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params. Passing false
    // keeps the returned view as the layout's own root, not the parent, which is what bind below
    // needs; attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.mt, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoverButtonCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.f2;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.jl;
      TVButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.aai;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.aak;
      ConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.aal;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.aam;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; any other root type fails this cast with a
      // ClassCastException even when all six children were found.
      return new CoverButtonCardBinding((ConstraintLayout) rootView, image, button, imageView, layout,
          title, subtitle);
    }
    // id still holds the last ID tried, which is the one that was missing, so the message names
    // that view's resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
