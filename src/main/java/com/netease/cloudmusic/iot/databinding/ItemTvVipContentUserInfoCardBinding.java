/*
 * Collects the views of an inflated item_tv_vip_content_user_info_card layout into final fields
 * after checking that each exists under a LinearLayout root. It is used on its own through inflate
 * or bind. ItemTvVipContentTopInfoBlockBinding also calls its bind on an included card, so these
 * checks run as part of that parent's binding too.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout item_tv_vip_content_user_info_card: each field is the view with the id of its name.
 */
public final class ItemTvVipContentUserInfoCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View cardBg;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView vipIcon;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final LinearLayout qualityContainer;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final TextView buyVipBtn;

  private ItemTvVipContentUserInfoCardBinding(@NonNull LinearLayout rootView, @NonNull View cardBg, @NonNull SimpleDraweeView cover, @NonNull TextView userName, @NonNull ImageView vipIcon, @NonNull TextView subTitle, @NonNull LinearLayout qualityContainer, @NonNull View dividerLine, @NonNull TextView buyVipBtn) {
    this.rootView = rootView;
    this.cardBg = cardBg;
    this.cover = cover;
    this.userName = userName;
    this.vipIcon = vipIcon;
    this.subTitle = subTitle;
    this.qualityContainer = qualityContainer;
    this.dividerLine = dividerLine;
    this.buyVipBtn = buyVipBtn;
  }

  /**
   * Returns the LinearLayout passed to bind. The narrower return type lets callers use it without
   * casting from View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvVipContentUserInfoCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTvVipContentUserInfoCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attachToRoot is false lets LayoutInflater derive the root's layout
    // parameters from the parent without adding it. The add, if asked for, happens on the next
    // lines.
    View root = inflater.inflate(R.layout.item_tv_vip_content_user_info_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTvVipContentUserInfoCardBinding bind(@NonNull View rootView) {
    // The id of the latest lookup. Eight ids are tried in order from cardBg to buyVipBtn, and the
    // first null result breaks out with id pointing at that view.
    int id;
    missingId: {
      id = R.id.cardBg;
      View cardBg = rootView.findViewById(id);
      if (cardBg == null) {
        break missingId;
      }
      id = R.id.cover;
      SimpleDraweeView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }
      id = R.id.userName;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }
      id = R.id.vipIcon;
      ImageView vipIcon = rootView.findViewById(id);
      if (vipIcon == null) {
        break missingId;
      }
      id = R.id.subTitle;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }
      id = R.id.qualityContainer;
      LinearLayout qualityContainer = rootView.findViewById(id);
      if (qualityContainer == null) {
        break missingId;
      }
      id = R.id.dividerLine;
      View dividerLine = rootView.findViewById(id);
      if (dividerLine == null) {
        break missingId;
      }
      id = R.id.buyVipBtn;
      TextView buyVipBtn = rootView.findViewById(id);
      if (buyVipBtn == null) {
        break missingId;
      }
      // Reached only with all eight views non-null. The cast on rootView throws ClassCastException
      // if the card's root is not a LinearLayout, and for an included card that root is the view
      // with id userInfoCard.
      return new ItemTvVipContentUserInfoCardBinding((LinearLayout) rootView, cardBg, cover, userName, vipIcon, subTitle, qualityContainer, dividerLine, buyVipBtn);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
