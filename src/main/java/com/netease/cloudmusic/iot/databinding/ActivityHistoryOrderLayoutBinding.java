/*
 * Resolves the ten id-bearing views of R.layout.activity_history_order_layout into typed final
 * fields. These are an ImageView, a plain View, a RecyclerView, a nested ConstraintLayout and six
 * TextViews. Both inflate overloads create the tree and pass its root to bind. bind searches the
 * ids in field order, builds the binding only once all of them are found, and otherwise throws
 * NullPointerException naming the first missing id. The binding only holds references and sets
 * nothing on the views, such as an adapter on the list.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout activity_history_order_layout: each field is the view with the id of its name.
 */
public final class ActivityHistoryOrderLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout, the same object bind was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImg;
  /**
   * Typed as plain View, so any view class under this id satisfies the lookup, and only its
   * absence fails.
   */
  @NonNull
  public final View bottomBg;
  @NonNull
  public final TextView titleTv;
  /**
   * Found but not configured here, so the caller must supply layout manager and adapter.
   */
  @NonNull
  public final RecyclerView orderList;
  @NonNull
  public final ConstraintLayout orderRightContent;
  @NonNull
  public final TextView orderNo;
  @NonNull
  public final TextView orderOutTime;
  @NonNull
  public final TextView orderPrice;
  @NonNull
  public final TextView orderProductName;
  @NonNull
  public final TextView orderState;

  private ActivityHistoryOrderLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backgroundImg, @NonNull View bottomBg, @NonNull TextView titleTv, @NonNull RecyclerView orderList, @NonNull ConstraintLayout orderRightContent, @NonNull TextView orderNo, @NonNull TextView orderOutTime, @NonNull TextView orderPrice, @NonNull TextView orderProductName, @NonNull TextView orderState) {
    this.rootView = rootView;
    this.backgroundImg = backgroundImg;
    this.bottomBg = bottomBg;
    this.titleTv = titleTv;
    this.orderList = orderList;
    this.orderRightContent = orderRightContent;
    this.orderNo = orderNo;
    this.orderOutTime = orderOutTime;
    this.orderPrice = orderPrice;
    this.orderProductName = orderProductName;
    this.orderState = orderState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryOrderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the root has no parent-derived layout parameters and is
    // not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryOrderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false means inflate returns this layout's root, not parent, which is
    // what bind needs. Attaching happens afterwards by addView, and a null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.activity_history_order_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryOrderLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backgroundImg;
      ImageView backgroundImg = rootView.findViewById(id);
      if (backgroundImg == null) {
        break missingId;
      }
      id = R.id.bottomBg;
      // Since the target type is View, the implicit cast cannot fail, unlike the typed lookups
      // around it.
      View bottomBg = rootView.findViewById(id);
      if (bottomBg == null) {
        break missingId;
      }
      id = R.id.titleTv;
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }
      id = R.id.orderList;
      RecyclerView orderList = rootView.findViewById(id);
      if (orderList == null) {
        break missingId;
      }
      id = R.id.orderRightContent;
      // A second ConstraintLayout inside the root. findViewById searches the root's whole subtree,
      // so this may be a nested descendant.
      ConstraintLayout orderRightContent = rootView.findViewById(id);
      if (orderRightContent == null) {
        break missingId;
      }
      id = R.id.orderNo;
      TextView orderNo = rootView.findViewById(id);
      if (orderNo == null) {
        break missingId;
      }
      id = R.id.orderOutTime;
      TextView orderOutTime = rootView.findViewById(id);
      if (orderOutTime == null) {
        break missingId;
      }
      id = R.id.orderPrice;
      TextView orderPrice = rootView.findViewById(id);
      if (orderPrice == null) {
        break missingId;
      }
      id = R.id.orderProductName;
      TextView orderProductName = rootView.findViewById(id);
      if (orderProductName == null) {
        break missingId;
      }
      id = R.id.orderState;
      TextView orderState = rootView.findViewById(id);
      if (orderState == null) {
        break missingId;
      }
      // The cast of rootView to ConstraintLayout comes only after all ten lookups succeed, so a
      // root of another class throws ClassCastException here.
      return new ActivityHistoryOrderLayoutBinding((ConstraintLayout) rootView, backgroundImg, bottomBg, titleTv, orderList, orderRightContent, orderNo, orderOutTime, orderPrice, orderProductName, orderState);
    }
    // Example: if orderPrice is absent, the six earlier views were found, id is R.id.orderPrice,
    // and orderProductName and orderState are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
