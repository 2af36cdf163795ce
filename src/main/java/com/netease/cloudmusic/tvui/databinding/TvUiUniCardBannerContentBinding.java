/*
 * Holds the cover image, title and subtitle of the banner content layout. The view tree comes from
 * inflate, which always ends in bind, or is passed straight to bind. bind finds the three children
 * in order and refuses to build the object if any is absent, so all fields are set whenever an
 * instance exists.
 */
package com.netease.cloudmusic.tvui.databinding;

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

/**
 * Binds layout tv_ui_uni_card_banner_content: each field is the view with the id of its name.
 */
public final class TvUiUniCardBannerContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView coverImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subTitle;

  /**
   * Reached only from bind after every lookup succeeded, so each argument is non-null as
   * annotated.
   */
  private TvUiUniCardBannerContentBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView coverImage, @NonNull TextView title, @NonNull TextView subTitle) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.title = title;
    this.subTitle = subTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvUiUniCardBannerContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvUiUniCardBannerContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is always inflated detached; when parent is given it only supplies LayoutParams,
    // and addView attaches the view only if attachToParent is true.
    View root = inflater.inflate(R.layout.tv_ui_uni_card_banner_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvUiUniCardBannerContentBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block is the single failure path. Falling through to the
    // return means coverImage, title and subTitle were all found.
    missingId: {
      id = R.id.coverImage;
      SimpleDraweeView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }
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
      return new TvUiUniCardBannerContentBinding((ConstraintLayout) rootView, coverImage, title, subTitle);
    }
    // id still holds the failed lookup; e.g. when title is absent it is R.id.title, and the thrown
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
