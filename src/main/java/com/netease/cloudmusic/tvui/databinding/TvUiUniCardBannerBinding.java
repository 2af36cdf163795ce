/*
 * Gives typed access to the banner card's image and title. A caller either inflates the layout
 * through one of the inflate overloads or passes an existing root to bind. bind looks up both
 * children before building the object and throws, naming the first id it could not find.
 */
package com.netease.cloudmusic.tvui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout tv_ui_uni_card_banner: each field is the view with the id of its name.
 */
public final class TvUiUniCardBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TextView cardTitle;

  private TvUiUniCardBannerBinding(@NonNull FrameLayout rootView, @NonNull SimpleDraweeView image, @NonNull TextView cardTitle) {
    this.rootView = rootView;
    this.image = image;
    this.cardTitle = cardTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvUiUniCardBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvUiUniCardBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by the explicit addView below rather than by the inflater, so a true
    // attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.tv_ui_uni_card_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvUiUniCardBannerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so when the break leaves this block it still holds the
    // id that returned null.
    missingId: {
      id = R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.cardTitle;
      TextView cardTitle = rootView.findViewById(id);
      if (cardTitle == null) {
        break missingId;
      }
      return new TvUiUniCardBannerBinding((FrameLayout) rootView, image, cardTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so a missing cardTitle is
    // reported as id/cardTitle rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
