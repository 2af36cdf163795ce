/*
 * Gives typed access to the title icon, title text and horizontal item list of an inflated
 * item_tv_vip_content view. Instances come only from bind, either directly or at the end of
 * inflate, and bind refuses to build one unless all three views are found.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout item_tv_vip_content: each field is the view with the id of its name.
 */
public final class ItemTvVipContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView titleIcon;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final HorizontalGridView itemList;

  private ItemTvVipContentBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView titleIcon,
      @NonNull TextView itemTitle, @NonNull HorizontalGridView itemList) {
    this.rootView = rootView;
    this.titleIcon = titleIcon;
    this.itemTitle = itemTitle;
    this.itemList = itemList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvVipContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ width and height attributes are not turned
    // into layout parameters. The caller must attach the view with parameters of its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTvVipContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tv_vip_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTvVipContentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id still set to that view's id. For example, if itemList
    // is absent, id equals R.id.itemList and the thrown message ends with its resource name.
    missingId: {
      id = R.id.titleIcon;
      SimpleDraweeView titleIcon = rootView.findViewById(id);
      if (titleIcon == null) {
        break missingId;
      }
      id = R.id.itemTitle;
      TextView itemTitle = rootView.findViewById(id);
      if (itemTitle == null) {
        break missingId;
      }
      id = R.id.itemList;
      HorizontalGridView itemList = rootView.findViewById(id);
      if (itemList == null) {
        break missingId;
      }
      return new ItemTvVipContentBinding((ConstraintLayout) rootView, titleIcon, itemTitle, itemList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
