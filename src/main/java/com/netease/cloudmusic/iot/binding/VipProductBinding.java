package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.membership.view.PointDividerView;
import com.netease.cloudmusic.tv.membership.view.TvVipProductNovaRecyclerView;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;
import com.netease.cloudmusic.ui.RoundedFrameLayout;

/**
 * Binds all 21 required child views of one layout under a ConstraintLayout root. All fields are
 * non-null after construction, since bind throws first if any lookup fails.
 */
public final class VipProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView badge;

  @NonNull
  public final RoundedFrameLayout card;

  @NonNull
  public final View divider;

  @NonNull
  public final PointDividerView leftDividerPoint;

  @NonNull
  public final PointDividerView rightDividerPoint;

  @NonNull
  public final View spacer;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TvVipProductNovaRecyclerView productList;

  @NonNull
  public final LinearLayout priceContainer;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final ExcludeFontPaddingTextView titleText;

  @NonNull
  public final ExcludeFontPaddingTextView subtitleText;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ConstraintLayout buttonContainer;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView originalPriceText;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final AppCompatImageView arrowIcon;

  private VipProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView badge, @NonNull RoundedFrameLayout card,
      @NonNull View divider, @NonNull PointDividerView leftDividerPoint,
      @NonNull PointDividerView rightDividerPoint, @NonNull View spacer,
      @NonNull LinearLayout infoContainer, @NonNull ProgressBar progressBar,
      @NonNull TvVipProductNovaRecyclerView productList, @NonNull LinearLayout priceContainer,
      @NonNull RelativeLayout footer, @NonNull ExcludeFontPaddingTextView titleText,
      @NonNull ExcludeFontPaddingTextView subtitleText, @NonNull AppCompatImageView closeIcon,
      @NonNull Button actionButton, @NonNull ConstraintLayout buttonContainer,
      @NonNull AppCompatTextView priceText, @NonNull AppCompatTextView originalPriceText,
      @NonNull TextView tagText, @NonNull TextView statusText,
      @NonNull AppCompatImageView arrowIcon) {
    this.rootView = rootView;
    this.badge = badge;
    this.card = card;
    this.divider = divider;
    this.leftDividerPoint = leftDividerPoint;
    this.rightDividerPoint = rightDividerPoint;
    this.spacer = spacer;
    this.infoContainer = infoContainer;
    this.progressBar = progressBar;
    this.productList = productList;
    this.priceContainer = priceContainer;
    this.footer = footer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.closeIcon = closeIcon;
    this.actionButton = actionButton;
    this.buttonContainer = buttonContainer;
    this.priceText = priceText;
    this.originalPriceText = originalPriceText;
    this.tagText = tagText;
    this.statusText = statusText;
    this.arrowIcon = arrowIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root, so bind receives that root and
    // not the parent. A given parent still provides layout params.
    View root = inflater.inflate(R.layout.dd, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws here. The view is attached before
      // bind runs, so a missing child fails after the root has already joined the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are looked up in field order, and each is required. The first one missing ends the
   * block, so only that single id is reported even if several are absent.
   */
  @NonNull
  public static VipProductBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.cr;
      // findViewById casts to the declared type. A view that has the id but another class throws
      // ClassCastException instead of the missing-view error.
      AppCompatImageView badge = rootView.findViewById(R.id.cr);
      if (badge == null) {
        break missingId;
      }

      id = R.id.d_;
      RoundedFrameLayout card = rootView.findViewById(R.id.d_);
      if (card == null) {
        break missingId;
      }

      id = R.id.js;
      // Declared as plain View, so any view type with this id is accepted.
      View divider = rootView.findViewById(R.id.js);
      if (divider == null) {
        break missingId;
      }

      id = R.id.p5;
      PointDividerView leftDividerPoint = rootView.findViewById(R.id.p5);
      if (leftDividerPoint == null) {
        break missingId;
      }

      id = R.id.p6;
      PointDividerView rightDividerPoint = rootView.findViewById(R.id.p6);
      if (rightDividerPoint == null) {
        break missingId;
      }

      id = R.id.a09;
      // Also a plain View, accepting any view type.
      View spacer = rootView.findViewById(R.id.a09);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.a0b;
      LinearLayout infoContainer = rootView.findViewById(R.id.a0b);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.a0w;
      ProgressBar progressBar = rootView.findViewById(R.id.a0w);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.a2v;
      // The view found under this id must be a TvVipProductNovaRecyclerView, not just any
      // RecyclerView.
      TvVipProductNovaRecyclerView productList = rootView.findViewById(R.id.a2v);
      if (productList == null) {
        break missingId;
      }

      id = R.id.a7z;
      LinearLayout priceContainer = rootView.findViewById(R.id.a7z);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.a8n;
      RelativeLayout footer = rootView.findViewById(R.id.a8n);
      if (footer == null) {
        break missingId;
      }

      id = R.id.a_w;
      ExcludeFontPaddingTextView titleText = rootView.findViewById(R.id.a_w);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.a_x;
      ExcludeFontPaddingTextView subtitleText = rootView.findViewById(R.id.a_x);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.aao;
      AppCompatImageView closeIcon = rootView.findViewById(R.id.aao);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.ac6;
      Button actionButton = rootView.findViewById(R.id.ac6);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.acx;
      ConstraintLayout buttonContainer = rootView.findViewById(R.id.acx);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.ae7;
      AppCompatTextView priceText = rootView.findViewById(R.id.ae7);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.an4;
      AppCompatTextView originalPriceText = rootView.findViewById(R.id.an4);
      if (originalPriceText == null) {
        break missingId;
      }

      id = R.id.aqf;
      TextView tagText = rootView.findViewById(R.id.aqf);
      if (tagText == null) {
        break missingId;
      }

      id = R.id.aqg;
      TextView statusText = rootView.findViewById(R.id.aqg);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.asi;
      AppCompatImageView arrowIcon = rootView.findViewById(R.id.asi);
      if (arrowIcon == null) {
        break missingId;
      }

      // The root cast happens only after all 21 lookups succeed. A root of the wrong type throws
      // ClassCastException here.
      return new VipProductBinding((ConstraintLayout) rootView, badge, card, divider,
          leftDividerPoint, rightDividerPoint, spacer, infoContainer, progressBar, productList,
          priceContainer, footer, titleText, subtitleText, closeIcon, actionButton, buttonContainer,
          priceText, originalPriceText, tagText, statusText, arrowIcon);
    }
    // getResourceName gives the full package:type/name form, so the message shows the layout id in
    // full.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
