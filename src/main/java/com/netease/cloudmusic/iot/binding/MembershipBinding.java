/*
 * Inflates or wraps a ConstraintLayout-rooted view tree and resolves its twenty-one required
 * descendants into typed final fields. inflate builds the tree from R.layout.dc and hands it
 * straight to bind, and bind may also be called on a tree inflated elsewhere. bind looks the views
 * up one at a time in a fixed order and either returns a complete binding or throws on the first
 * absent identifier, so each looked-up field is non-null once construction succeeds. The binding
 * only holds references; the views stay owned by their hierarchy and share its lifetime.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.membership.view.MemberTypeSwitchCheckView;
import com.netease.cloudmusic.tv.membership.view.PointDividerView;
import com.netease.cloudmusic.tv.membership.view.TvVipProductNovaRecyclerView;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;
import com.netease.cloudmusic.ui.RoundedFrameLayout;

/**
 * Instances exist only through bind, directly or via inflate, because the constructor is private
 * and takes every view already resolved.
 */
public final class MembershipBinding implements ViewBinding {
  /**
   * The same object bind received, cast to ConstraintLayout; getRoot returns it with that narrower
   * type instead of plain View.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView aliIcon;

  @NonNull
  public final RoundedFrameLayout codeOutBorder;

  @NonNull
  public final View divider;

  @NonNull
  public final PointDividerView pointDividerA;

  @NonNull
  public final PointDividerView pointDividerB;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TvVipProductNovaRecyclerView productList;

  @NonNull
  public final AppCompatImageView mengCeng;

  @NonNull
  public final LinearLayout linearLayoutA;

  @NonNull
  public final LinearLayout linearLayoutB;

  @NonNull
  public final RelativeLayout outTimeView;

  @NonNull
  public final ExcludeFontPaddingTextView price;

  @NonNull
  public final ExcludeFontPaddingTextView textB;

  @NonNull
  public final AppCompatImageView qrImage;

  @NonNull
  public final SimpleDraweeView draweeImage;

  @NonNull
  public final Button reflashCodeBtn;

  @NonNull
  public final ConstraintLayout constraintContainer;

  @NonNull
  public final AppCompatTextView labelA;

  @NonNull
  public final MemberTypeSwitchCheckView switchView;

  @NonNull
  public final AppCompatTextView tipHelp;

  @NonNull
  public final AppCompatImageView wechatIcon;

  /**
   * Stores the references as given with no checks; bind has already rejected null for each of them
   * before calling here.
   */
  private MembershipBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatImageView aliIcon, @NonNull RoundedFrameLayout codeOutBorder,
      @NonNull View divider, @NonNull PointDividerView pointDividerA,
      @NonNull PointDividerView pointDividerB, @NonNull ProgressBar loadingBar,
      @NonNull TvVipProductNovaRecyclerView productList, @NonNull AppCompatImageView mengCeng,
      @NonNull LinearLayout linearLayoutA, @NonNull LinearLayout linearLayoutB,
      @NonNull RelativeLayout outTimeView, @NonNull ExcludeFontPaddingTextView price,
      @NonNull ExcludeFontPaddingTextView textB, @NonNull AppCompatImageView qrImage,
      @NonNull SimpleDraweeView draweeImage, @NonNull Button reflashCodeBtn,
      @NonNull ConstraintLayout constraintContainer, @NonNull AppCompatTextView labelA,
      @NonNull MemberTypeSwitchCheckView switchView, @NonNull AppCompatTextView tipHelp,
      @NonNull AppCompatImageView wechatIcon) {
    this.rootLayout = rootLayout;
    this.aliIcon = aliIcon;
    this.codeOutBorder = codeOutBorder;
    this.divider = divider;
    this.pointDividerA = pointDividerA;
    this.pointDividerB = pointDividerB;
    this.loadingBar = loadingBar;
    this.productList = productList;
    this.mengCeng = mengCeng;
    this.linearLayoutA = linearLayoutA;
    this.linearLayoutB = linearLayoutB;
    this.outTimeView = outTimeView;
    this.price = price;
    this.textB = textB;
    this.qrImage = qrImage;
    this.draweeImage = draweeImage;
    this.reflashCodeBtn = reflashCodeBtn;
    this.constraintContainer = constraintContainer;
    this.labelA = labelA;
    this.switchView = switchView;
    this.tipHelp = tipHelp;
    this.wechatIcon = wechatIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * The root is inflated with attachToRoot false but with parent passed, so the inflater can still
   * build LayoutParams for the root from parent; attaching is then done by hand. When
   * attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static MembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dc, parent, false);
    // Attaching happens before bind, so the views are already in the parent's hierarchy when their
    // fields are resolved.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root whose tree holds all required identifiers, but the root itself must be a
   * ConstraintLayout or the final cast throws ClassCastException rather than the missing-view
   * exception.
   */
  @NonNull
  public static MembershipBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Each identifier is stored in id before its lookup; a null result breaks out of the labeled
      // block with id naming the view that was absent. Lookups stop at the first absent view, so
      // only one missing identifier is reported even if several are absent.
      id = R.id.cr;
      AppCompatImageView aliIcon = rootView.findViewById(id);
      if (aliIcon == null) {
        break missingId;
      }

      id = R.id.d_;
      RoundedFrameLayout codeOutBorder = rootView.findViewById(id);
      if (codeOutBorder == null) {
        break missingId;
      }

      // Looked up as a plain View, so any view type carrying this identifier satisfies the check;
      // the other lookups assign to specific types and fail with ClassCastException on a type
      // mismatch.
      id = R.id.js;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.p5;
      PointDividerView pointDividerA = rootView.findViewById(id);
      if (pointDividerA == null) {
        break missingId;
      }

      id = R.id.p6;
      PointDividerView pointDividerB = rootView.findViewById(id);
      if (pointDividerB == null) {
        break missingId;
      }

      id = R.id.a0w;
      ProgressBar loadingBar = rootView.findViewById(id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.a2v;
      TvVipProductNovaRecyclerView productList = rootView.findViewById(id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.a2y;
      AppCompatImageView mengCeng = rootView.findViewById(id);
      if (mengCeng == null) {
        break missingId;
      }

      id = R.id.a7z;
      LinearLayout linearLayoutA = rootView.findViewById(id);
      if (linearLayoutA == null) {
        break missingId;
      }

      id = R.id.a8l;
      LinearLayout linearLayoutB = rootView.findViewById(id);
      if (linearLayoutB == null) {
        break missingId;
      }

      id = R.id.a8n;
      RelativeLayout outTimeView = rootView.findViewById(id);
      if (outTimeView == null) {
        break missingId;
      }

      id = R.id.a_w;
      ExcludeFontPaddingTextView price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.a_x;
      ExcludeFontPaddingTextView textB = rootView.findViewById(id);
      if (textB == null) {
        break missingId;
      }

      id = R.id.aao;
      AppCompatImageView qrImage = rootView.findViewById(id);
      if (qrImage == null) {
        break missingId;
      }

      id = R.id.ab1;
      SimpleDraweeView draweeImage = rootView.findViewById(id);
      if (draweeImage == null) {
        break missingId;
      }

      id = R.id.ac6;
      Button reflashCodeBtn = rootView.findViewById(id);
      if (reflashCodeBtn == null) {
        break missingId;
      }

      id = R.id.acx;
      ConstraintLayout constraintContainer = rootView.findViewById(id);
      if (constraintContainer == null) {
        break missingId;
      }

      id = R.id.ae7;
      AppCompatTextView labelA = rootView.findViewById(id);
      if (labelA == null) {
        break missingId;
      }

      id = R.id.akb;
      MemberTypeSwitchCheckView switchView = rootView.findViewById(id);
      if (switchView == null) {
        break missingId;
      }

      id = R.id.an4;
      AppCompatTextView tipHelp = rootView.findViewById(id);
      if (tipHelp == null) {
        break missingId;
      }

      id = R.id.asi;
      AppCompatImageView wechatIcon = rootView.findViewById(id);
      if (wechatIcon == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups succeed. The root cast happens here, last, so an
      // absent child is reported before the root's type is checked.
      return new MembershipBinding((ConstraintLayout) rootView, aliIcon, codeOutBorder, divider,
          pointDividerA, pointDividerB, loadingBar, productList, mengCeng, linearLayoutA,
          linearLayoutB, outTimeView, price, textB, qrImage, draweeImage, reflashCodeBtn,
          constraintContainer, labelA, switchView, tipHelp, wechatIcon);
    }
    // Reached only through a break; for example, if the first lookup returns null, id still holds
    // R.id.cr and the message carries that identifier's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
