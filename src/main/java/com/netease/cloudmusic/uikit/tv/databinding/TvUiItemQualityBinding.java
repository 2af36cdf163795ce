/*
 * Holds five child views of its layout: a SimpleDraweeView cover, three TextViews and an
 * ImageView. Inflating builds the view tree and calls bind, which resolves the children by id in
 * field order. bind throws with the first id it cannot find. Only bind calls the private
 * constructor, so a binding exists only when all five views were found.
 */
package com.netease.cloudmusic.uikit.tv.databinding;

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

/**
 * Binds layout tv_ui_item_quality: each field is the view with the id of its name.
 */
public final class TvUiItemQualityBinding implements ViewBinding {
  /**
   * bind reaches this field through a cast, so the layout's root must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView coverImg;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleAlis;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView normalSelected;

  private TvUiItemQualityBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView coverImg, @NonNull TextView title, @NonNull TextView titleAlis, @NonNull TextView desc, @NonNull ImageView normalSelected) {
    this.rootView = rootView;
    this.coverImg = coverImg;
    this.title = title;
    this.titleAlis = titleAlis;
    this.desc = desc;
    this.normalSelected = normalSelected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvUiItemQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvUiItemQualityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params; the root is added to
    // the parent below only on request.
    View root = inflater.inflate(R.layout.tv_ui_item_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvUiItemQualityBinding bind(@NonNull View rootView) {
    // Stays set to the id of the last lookup, which is the missing one when the block is left by
    // break.
    int id;
    // The lookups run coverImg, title, titleAlis, desc, then normalSelected. If title is absent,
    // for example, the exception names title even when later views are absent too.
    missingId: {
      id = R.id.coverImg;
      SimpleDraweeView coverImg = rootView.findViewById(id);
      if (coverImg == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }
      id = R.id.titleAlis;
      TextView titleAlis = rootView.findViewById(id);
      if (titleAlis == null) {
        break missingId;
      }
      id = R.id.desc;
      TextView desc = rootView.findViewById(id);
      if (desc == null) {
        break missingId;
      }
      id = R.id.normalSelected;
      ImageView normalSelected = rootView.findViewById(id);
      if (normalSelected == null) {
        break missingId;
      }
      return new TvUiItemQualityBinding((ConstraintLayout) rootView, coverImg, title, titleAlis, desc, normalSelected);
    }
    // The resource name turns the int id into readable text for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
