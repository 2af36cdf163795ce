/*
 * Binds an item-card layout with a constraint-layout root holding two divider views, a Fresco
 * SimpleDraweeView and two text views. inflate builds the tree, attaches it only when asked, and
 * hands the root to bind. bind checks the five children in order and throws naming the first one
 * absent; otherwise the private constructor stores them all.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/** View binding for an item card layout. */
public final class TvItemCardBinding implements ViewBinding {

  @NonNull private final ConstraintLayout rootLayout;

  @NonNull public final View topDivider;

  @NonNull public final View bottomDivider;

  @NonNull public final SimpleDraweeView coverImage;

  @NonNull public final AppCompatTextView titleText;

  @NonNull public final AppCompatTextView subtitleText;

  private TvItemCardBinding(@NonNull ConstraintLayout rootLayout, @NonNull View topDivider,
      @NonNull View bottomDivider, @NonNull SimpleDraweeView coverImage,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText) {
    this.rootLayout = rootLayout;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TvItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is given as a literal resource value instead of an R.layout field; attach stays
    // false so that inflate returns the layout root for bind.
    View root = inflater.inflate(2132017314, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvItemCardBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the code after the block can name the view that was missing;
    // with only R.id.an7 absent, the first four lookups pass and the message names that id.
    missingId: {
      id = R.id.gx;
      View topDivider = rootView.findViewById(id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.h3;
      View bottomDivider = rootView.findViewById(id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.m4;
      SimpleDraweeView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.an6;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.an7;
      AppCompatTextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException even after
      // all five lookups pass.
      return new TvItemCardBinding((ConstraintLayout) rootView, topDivider, bottomDivider,
          coverImage, titleText, subtitleText);
    }
    // Reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
