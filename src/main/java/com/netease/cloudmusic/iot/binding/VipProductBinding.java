/*
 * Holds typed references to the twenty-one required children of one layout, among them image
 * views, text views, divider views, a progress bar, a recycler view, a button and several
 * containers. inflate builds the tree from the layout resource and passes its root to bind. bind
 * looks up each child by id in a fixed order and stops at the first one not found, throwing a
 * NullPointerException that names it. When all are found it builds the binding, whose fields never
 * change after construction.
 */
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

public final class VipProductBinding implements ViewBinding {
  /**
   * The root, cast to ConstraintLayout in bind, so a root of any other class fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView aliIcon;

  @NonNull
  public final RoundedFrameLayout codeOutBorder;

  /**
   * Declared as a plain View, so any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final PointDividerView leftDividerPoint;

  @NonNull
  public final PointDividerView rightDividerPoint;

  /**
   * Also a plain View, so only its presence is checked, not its class.
   */
  @NonNull
  public final View spacer;

  @NonNull
  public final LinearLayout infoContainer;

  /**
   * A ProgressBar or any subclass of it passes the lookup for this id.
   */
  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TvVipProductNovaRecyclerView productList;

  @NonNull
  public final LinearLayout priceContainer;

  @NonNull
  public final RelativeLayout outTimeView;

  @NonNull
  public final ExcludeFontPaddingTextView price;

  @NonNull
  public final ExcludeFontPaddingTextView subtitleText;

  @NonNull
  public final AppCompatImageView qrImage;

  @NonNull
  public final Button reflashCodeBtn;

  /**
   * A nested ConstraintLayout found by id; its check is separate from the cast of the root, which
   * is also a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout buttonContainer;

  @NonNull
  public final AppCompatTextView scanTip;

  @NonNull
  public final AppCompatTextView tipHelp;

  @NonNull
  public final TextView tvTipText1;

  @NonNull
  public final TextView tvTipText2;

  @NonNull
  public final AppCompatImageView wechatIcon;

  /**
   * Takes twenty-two positional arguments, several of the same type (three AppCompatImageView, two
   * PointDividerView, two ExcludeFontPaddingTextView, two TextView, two LinearLayout), so swapping
   * same-typed arguments still compiles but binds the wrong views.
   */
  private VipProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView aliIcon, @NonNull RoundedFrameLayout codeOutBorder,
      @NonNull View divider, @NonNull PointDividerView leftDividerPoint,
      @NonNull PointDividerView rightDividerPoint, @NonNull View spacer,
      @NonNull LinearLayout infoContainer, @NonNull ProgressBar loadingBar,
      @NonNull TvVipProductNovaRecyclerView productList, @NonNull LinearLayout priceContainer,
      @NonNull RelativeLayout outTimeView, @NonNull ExcludeFontPaddingTextView price,
      @NonNull ExcludeFontPaddingTextView subtitleText, @NonNull AppCompatImageView qrImage,
      @NonNull Button reflashCodeBtn, @NonNull ConstraintLayout buttonContainer,
      @NonNull AppCompatTextView scanTip, @NonNull AppCompatTextView tipHelp,
      @NonNull TextView tvTipText1, @NonNull TextView tvTipText2,
      @NonNull AppCompatImageView wechatIcon) {
    this.rootView = rootView;
    this.aliIcon = aliIcon;
    this.codeOutBorder = codeOutBorder;
    this.divider = divider;
    this.leftDividerPoint = leftDividerPoint;
    this.rightDividerPoint = rightDividerPoint;
    this.spacer = spacer;
    this.infoContainer = infoContainer;
    this.loadingBar = loadingBar;
    this.productList = productList;
    this.priceContainer = priceContainer;
    this.outTimeView = outTimeView;
    this.price = price;
    this.subtitleText = subtitleText;
    this.qrImage = qrImage;
    this.reflashCodeBtn = reflashCodeBtn;
    this.buttonContainer = buttonContainer;
    this.scanTip = scanTip;
    this.tipHelp = tipHelp;
    this.tvTipText1 = tvTipText1;
    this.tvTipText2 = tvTipText2;
    this.wechatIcon = wechatIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so this returns the layout root itself, which bind then searches and
    // casts.
    View root = inflater.inflate(R.layout.dd, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent gets the root here, before any child is checked.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipProductBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error can name the missing one.
    int id;
    missingId: {
      // The first of twenty-one lookups; each later one runs only if every earlier one found its
      // view.
      id = R.id.cr;
      AppCompatImageView aliIcon = rootView.findViewById(R.id.cr);
      if (aliIcon == null) {
        break missingId;
      }

      id = R.id.d_;
      RoundedFrameLayout codeOutBorder = rootView.findViewById(R.id.d_);
      if (codeOutBorder == null) {
        break missingId;
      }

      id = R.id.js;
      // findViewById casts to the declared type, here View, so this lookup can only fail by
      // returning null.
      View divider = rootView.findViewById(R.id.js);
      if (divider == null) {
        break missingId;
      }

      id = R.id.p5;
      // Both divider points share one class, so they are told apart only by their ids; exchanging
      // the ids in the layout would swap the fields without any error.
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
      ProgressBar loadingBar = rootView.findViewById(R.id.a0w);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.a2v;
      // A view of another class under this id throws ClassCastException at this assignment, not
      // the missing-view error.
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
      RelativeLayout outTimeView = rootView.findViewById(R.id.a8n);
      if (outTimeView == null) {
        break missingId;
      }

      id = R.id.a_w;
      ExcludeFontPaddingTextView price = rootView.findViewById(R.id.a_w);
      if (price == null) {
        break missingId;
      }

      id = R.id.a_x;
      ExcludeFontPaddingTextView subtitleText = rootView.findViewById(R.id.a_x);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.aao;
      AppCompatImageView qrImage = rootView.findViewById(R.id.aao);
      if (qrImage == null) {
        break missingId;
      }

      id = R.id.ac6;
      // Must be a Button or a subclass; any other view under this id fails with
      // ClassCastException.
      Button reflashCodeBtn = rootView.findViewById(R.id.ac6);
      if (reflashCodeBtn == null) {
        break missingId;
      }

      id = R.id.acx;
      // Found by searching the root and its descendants; this may be any ConstraintLayout below
      // the root with this id.
      ConstraintLayout buttonContainer = rootView.findViewById(R.id.acx);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.ae7;
      AppCompatTextView scanTip = rootView.findViewById(R.id.ae7);
      if (scanTip == null) {
        break missingId;
      }

      id = R.id.an4;
      AppCompatTextView tipHelp = rootView.findViewById(R.id.an4);
      if (tipHelp == null) {
        break missingId;
      }

      id = R.id.aqf;
      TextView tvTipText1 = rootView.findViewById(R.id.aqf);
      if (tvTipText1 == null) {
        break missingId;
      }

      id = R.id.aqg;
      TextView tvTipText2 = rootView.findViewById(R.id.aqg);
      if (tvTipText2 == null) {
        break missingId;
      }

      id = R.id.asi;
      AppCompatImageView wechatIcon = rootView.findViewById(R.id.asi);
      if (wechatIcon == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; the root cast can still throw
      // ClassCastException.
      return new VipProductBinding((ConstraintLayout) rootView, aliIcon, codeOutBorder, divider,
          leftDividerPoint, rightDividerPoint, spacer, infoContainer, loadingBar, productList,
          priceContainer, outTimeView, price, subtitleText, qrImage, reflashCodeBtn, buttonContainer,
          scanTip, tipHelp, tvTipText1, tvTipText2, wechatIcon);
    }
    // Example: if the first fourteen children are found but the button is not, id is R.id.ac6 and
    // that resource's name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
