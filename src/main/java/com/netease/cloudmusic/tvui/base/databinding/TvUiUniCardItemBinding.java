/*
 * Generated view binding for the uni card item layout. inflate builds the view tree, and bind
 * looks up its six child views by id, throwing at once if any is absent. Callers can then use
 * icon, title, subTitle, detall, tagContainer and image as non-null fields.
 */
package com.netease.cloudmusic.tvui.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout tv_ui_uni_card_item: each field is the view with the id of its name.
 */
public final class TvUiUniCardItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView detall;

  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final SimpleDraweeView image;

  private TvUiUniCardItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView subTitle, @NonNull TextView detall, @NonNull LinearLayout tagContainer, @NonNull SimpleDraweeView image) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.subTitle = subTitle;
    this.detall = detall;
    this.tagContainer = tagContainer;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvUiUniCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvUiUniCardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached and adds the root afterwards, so bind receives the layout's own
    // root rather than the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.tv_ui_uni_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvUiUniCardItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before the null check, so a break leaves id naming the first
    // missing view, in the order icon, title, subTitle, detall, tagContainer, image.
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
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
      id = R.id.detall;
      TextView detall = rootView.findViewById(id);
      if (detall == null) {
        break missingId;
      }
      id = R.id.tagContainer;
      LinearLayout tagContainer = rootView.findViewById(id);
      if (tagContainer == null) {
        break missingId;
      }
      id = R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new TvUiUniCardItemBinding((ConstraintLayout) rootView, icon, title, subTitle, detall, tagContainer, image);
    }
    // getResourceName gives the full package:type/entry name of the id for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
