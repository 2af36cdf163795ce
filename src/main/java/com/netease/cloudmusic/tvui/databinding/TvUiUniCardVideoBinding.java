/*
 * Exposes the video card's views as typed fields: an image container and image, a selection icon,
 * three text views with an icon, a play count and an info line. inflate always builds the tree
 * detached, optionally adds it to a parent, then hands it to bind. bind resolves all nine children
 * in constructor order before creating the instance. The first absent id aborts the whole bind
 * with a NullPointerException that names it.
 */
package com.netease.cloudmusic.tvui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout;

/**
 * Binds layout tv_ui_uni_card_video: each field is the view with the id of its name.
 */
public final class TvUiUniCardVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ExpendBackgroundConstraintLayout; bind assigns the lookup to this type, so a view of
   * another class with this id fails at that assignment.
   */
  @NonNull
  public final ExpendBackgroundConstraintLayout imageContainer;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final ImageView selectedIc;

  @NonNull
  public final TextView primaryView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView playCount;

  @NonNull
  public final TextView info;

  /**
   * Private; bind is the only caller and passes only views it has checked for null.
   */
  private TvUiUniCardVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ExpendBackgroundConstraintLayout imageContainer, @NonNull SimpleDraweeView image, @NonNull ImageView selectedIc, @NonNull TextView primaryView, @NonNull TextView title, @NonNull TextView subTitle, @NonNull ImageView icon, @NonNull TextView playCount, @NonNull TextView info) {
    this.rootView = rootView;
    this.imageContainer = imageContainer;
    this.image = image;
    this.selectedIc = selectedIc;
    this.primaryView = primaryView;
    this.title = title;
    this.subTitle = subTitle;
    this.icon = icon;
    this.playCount = playCount;
    this.info = info;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvUiUniCardVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflated root gets no LayoutParams from its layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvUiUniCardVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.tv_ui_uni_card_video, parent, false);
    // attachToParent true requires a non-null parent, because the attach is done here by hand
    // rather than by the inflater.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvUiUniCardVideoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id to id before searching, and a null result breaks out of this
    // block. For example, if imageContainer, image and selectedIc are found but primaryView is
    // not, the break leaves id equal to R.id.primaryView. The later lookups are skipped.
    missingId: {
      id = R.id.imageContainer;
      ExpendBackgroundConstraintLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }
      id = R.id.image;
      // findViewById is generic, so the result is cast to SimpleDraweeView on assignment; a view
      // of another class with this id throws ClassCastException here.
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.selectedIc;
      ImageView selectedIc = rootView.findViewById(id);
      if (selectedIc == null) {
        break missingId;
      }
      id = R.id.primaryView;
      TextView primaryView = rootView.findViewById(id);
      if (primaryView == null) {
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
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }
      id = R.id.playCount;
      TextView playCount = rootView.findViewById(id);
      if (playCount == null) {
        break missingId;
      }
      id = R.id.info;
      TextView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }
      // Reached only if all nine lookups returned views; the root must itself be a
      // ConstraintLayout for this cast.
      return new TvUiUniCardVideoBinding((ConstraintLayout) rootView, imageContainer, image, selectedIc, primaryView, title, subTitle, icon, playCount, info);
    }
    // Converts the recorded id into its resource name so the exception says which view is missing,
    // not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
