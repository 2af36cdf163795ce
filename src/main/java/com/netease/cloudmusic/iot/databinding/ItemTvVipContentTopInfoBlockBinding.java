/*
 * Binds item_tv_vip_content_top_info_block, whose userInfoCard is an included layout exposed as a
 * nested ItemTvVipContentUserInfoCardBinding rather than a plain view. bind finds the include's
 * root, hands it to the nested binding's bind, then looks up the banner container, so one call
 * validates both layouts.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout item_tv_vip_content_top_info_block: each field is the view with the id of its name.
 */
public final class ItemTvVipContentTopInfoBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built from the view with id userInfoCard. Its own fields are the card's children.
   */
  @NonNull
  public final ItemTvVipContentUserInfoCardBinding userInfoCard;

  @NonNull
  public final FrameLayout topInfoBanner;

  private ItemTvVipContentTopInfoBlockBinding(@NonNull LinearLayout rootView, @NonNull ItemTvVipContentUserInfoCardBinding userInfoCard, @NonNull FrameLayout topInfoBanner) {
    this.rootView = rootView;
    this.userInfoCard = userInfoCard;
    this.topInfoBanner = topInfoBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvVipContentTopInfoBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTvVipContentTopInfoBlockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tv_vip_content_top_info_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTvVipContentTopInfoBlockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.userInfoCard;
      View userInfoCard = rootView.findViewById(id);
      if (userInfoCard == null) {
        break missingId;
      }
      // The nested bind runs before topInfoBanner is checked, so a view missing inside the card
      // throws from the nested class first. It also casts the included root to LinearLayout.
      ItemTvVipContentUserInfoCardBinding binding_userInfoCard = ItemTvVipContentUserInfoCardBinding.bind(userInfoCard);
      id = R.id.topInfoBanner;
      FrameLayout topInfoBanner = rootView.findViewById(id);
      if (topInfoBanner == null) {
        break missingId;
      }
      // The cast requires this layout's root to be a LinearLayout, matching the narrower return
      // type of getRoot.
      return new ItemTvVipContentTopInfoBlockBinding((LinearLayout) rootView, binding_userInfoCard, topInfoBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
