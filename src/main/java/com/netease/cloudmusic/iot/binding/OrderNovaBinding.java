/*
 * Binds a FrameLayout-rooted layout to eleven typed views: two plain divider views, a content
 * ConstraintLayout, an OrderNovaRecyclerView, six AppCompatTextView fields and a LinearLayout
 * action bar. inflate creates the tree and passes its root to bind. bind resolves each id in a
 * fixed order and throws as soon as one is absent. The private constructor is reached only once
 * all eleven views have been found.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.membership.view.OrderNovaRecyclerView;

public final class OrderNovaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as a plain View, so no cast is applied and any view class under eb is accepted.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Custom RecyclerView type. The cast below requires the view under a7o to be this class or a
   * subclass.
   */
  @NonNull
  public final OrderNovaRecyclerView orderList;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView noteText;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatTextView hintText;

  private OrderNovaBinding(@NonNull FrameLayout rootView, @NonNull View dividerTop,
      @NonNull View dividerBottom, @NonNull ConstraintLayout contentLayout,
      @NonNull OrderNovaRecyclerView orderList, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView priceText,
      @NonNull AppCompatTextView noteText, @NonNull LinearLayout actionBar,
      @NonNull AppCompatTextView countText, @NonNull AppCompatTextView hintText) {
    this.rootView = rootView;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.contentLayout = contentLayout;
    this.orderList = orderList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.noteText = noteText;
    this.actionBar = actionBar;
    this.countText = countText;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is detached and gets no parent layout params.
   */
  @NonNull
  public static OrderNovaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderNovaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the call returns the layout's own root rather than the
    // parent; bind needs that root. Attaching is left to the explicit addView.
    View root = inflater.inflate(R.layout.aa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderNovaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // DraweeCardBinding also uses eb, for a different view type. findViewById searches only this
      // rootView's subtree, so the two lookups never collide.
      id = R.id.eb;
      View dividerTop = rootView.findViewById(id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.fu;
      View dividerBottom = rootView.findViewById(id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.hh;
      ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.a7o;
      OrderNovaRecyclerView orderList = (OrderNovaRecyclerView) rootView.findViewById(id);
      if (orderList == null) {
        break missingId;
      }

      // a7r through a7w are looked up one after another. If several are missing, the first in this
      // order is reported.
      id = R.id.a7r;
      AppCompatTextView titleText = (AppCompatTextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.a7s;
      AppCompatTextView subtitleText = (AppCompatTextView) rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.a7t;
      AppCompatTextView priceText = (AppCompatTextView) rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.a7u;
      AppCompatTextView noteText = (AppCompatTextView) rootView.findViewById(id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.a7v;
      LinearLayout actionBar = (LinearLayout) rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.a7w;
      AppCompatTextView countText = (AppCompatTextView) rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      // Last lookup: passing this check means all eleven views were found.
      id = R.id.ani;
      AppCompatTextView hintText = (AppCompatTextView) rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout root; any other root throws ClassCastException
      // instead of the missing-view message.
      return new OrderNovaBinding((FrameLayout) rootView, dividerTop, dividerBottom, contentLayout,
          orderList, titleText, subtitleText, priceText, noteText, actionBar, countText, hintText);
    }
    // Thanks to the labeled block, this is the single failure path shared by all eleven checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
