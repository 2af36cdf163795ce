/*
 * Wraps the item_type_recommend_song_menu layout: a ConstraintLayout root with an image, three
 * plain Views lowMask, maskMiddle and maskBottom, and two TextViews, tvDesc and tvNum. Both
 * inflate overloads pass the tree to bind, which checks all six children in order and either
 * builds the binding or throws, naming the first one missing.
 */
package com.netease.cloudmusic.iot.binding;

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
 * Binds layout item_type_recommend_song_menu: each field is the view with the id of its name.
 */
public final class ItemTypeRecommendSongMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView image;
  /**
   * Typed as plain View, so any view class with this id passes bind.
   */
  @NonNull
  public final View lowMask;
  @NonNull
  public final View maskMiddle;
  @NonNull
  public final View maskBottom;
  @NonNull
  public final TextView tvDesc;
  @NonNull
  public final TextView tvNum;

  /**
   * Private, and only bind calls it, after all six lookups have succeeded.
   */
  private ItemTypeRecommendSongMenuBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView image, @NonNull View lowMask, @NonNull View maskMiddle, @NonNull View maskBottom, @NonNull TextView tvDesc, @NonNull TextView tvNum) {
    this.rootView = rootView;
    this.image = image;
    this.lowMask = lowMask;
    this.maskMiddle = maskMiddle;
    this.maskBottom = maskBottom;
    this.tvDesc = tvDesc;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTypeRecommendSongMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTypeRecommendSongMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the layout root comes back; a true attachToParent with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_type_recommend_song_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTypeRecommendSongMenuBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, so with maskMiddle and tvNum both missing, the exception names
    // maskMiddle.
    missingId: {
      id = R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.lowMask;
      View lowMask = rootView.findViewById(id);
      if (lowMask == null) {
        break missingId;
      }
      id = R.id.maskMiddle;
      View maskMiddle = rootView.findViewById(id);
      if (maskMiddle == null) {
        break missingId;
      }
      id = R.id.maskBottom;
      View maskBottom = rootView.findViewById(id);
      if (maskBottom == null) {
        break missingId;
      }
      id = R.id.tvDesc;
      TextView tvDesc = rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }
      id = R.id.tvNum;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }
      // A root other than a ConstraintLayout throws ClassCastException.
      return new ItemTypeRecommendSongMenuBinding((ConstraintLayout) rootView, image, lowMask, maskMiddle, maskBottom, tvDesc, tvNum);
    }
    // Turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
