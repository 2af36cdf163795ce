/*
 * Wraps the item_tv_daily_rec_detail layout: a ConstraintLayout root with an image and two
 * TextViews, title and author. inflate builds the tree and bind resolves the three children in
 * order, returning a binding only when all exist and otherwise throwing with the first missing id.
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
 * Binds layout item_tv_daily_rec_detail: each field is the view with the id of its name.
 */
public final class ItemTvDailyRecDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView image;
  @NonNull
  public final TextView title;
  @NonNull
  public final TextView author;

  /**
   * Private, and bind is the only caller, so no field is ever null.
   */
  private ItemTvDailyRecDetailBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView image, @NonNull TextView title, @NonNull TextView author) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.author = author;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvDailyRecDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTvDailyRecDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if given, supplies layout params only; attaching with addView and a null parent
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.item_tv_daily_rec_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTvDailyRecDetailBinding bind(@NonNull View rootView) {
    int id;
    // The order is image, title, author, so a tree lacking both title and author reports title.
    missingId: {
      id = R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }
      id = R.id.author;
      TextView author = rootView.findViewById(id);
      if (author == null) {
        break missingId;
      }
      // Throws ClassCastException when the root is not a ConstraintLayout.
      return new ItemTvDailyRecDetailBinding((ConstraintLayout) rootView, image, title, author);
    }
    // Only reached by a break, so id names a view that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
