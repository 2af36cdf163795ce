/*
 * Binds a cover image, a background container and a title from one inflated layout whose root is a
 * LinearLayout. inflate creates the layout detached, optionally adds it to parent, and passes the
 * root to bind. bind finds the three children under that root in a fixed order and returns a
 * binding only when all are present; otherwise it throws naming the first missing ID.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

public final class ImageTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final ExpendBackgroundConstraintLayout background;

  @NonNull
  public final AppCompatTextView titleView;

  private ImageTitleBinding(@NonNull LinearLayout rootView, @NonNull SimpleDraweeView cover,
      @NonNull ExpendBackgroundConstraintLayout background,
      @NonNull AppCompatTextView titleView) {
    this.rootView = rootView;
    this.cover = cover;
    this.background = background;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate hands back the LinearLayout root rather than parent. A
    // given parent still supplies layout params.
    View root = inflater.inflate(LayoutIds.imageTitle, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTitleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The order is artworkImage, contentLayout, actionText. The first one that is null ends the
    // block and becomes the ID named in the error.
    missingId: {
      id = ViewIds.artworkImage;
      SimpleDraweeView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      // The background field is filled from ViewIds.contentLayout, so keep that ID on the layout's
      // ExpendBackgroundConstraintLayout.
      id = ViewIds.contentLayout;
      ExpendBackgroundConstraintLayout background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = ViewIds.actionText;
      AppCompatTextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // This is the only cast to LinearLayout in this file. A layout whose root is another type
      // throws ClassCastException here.
      return new ImageTitleBinding((LinearLayout) rootView, cover, background, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
