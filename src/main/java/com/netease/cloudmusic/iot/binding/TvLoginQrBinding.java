/*
 * Holds typed references to the views of a QR-code login layout: titles, the content and QR
 * containers, the LoginQRCodeView, a tip image and a loading frame. inflate creates the layout and
 * passes it to bind. bind looks up each view by ID and fails fast, naming the missing ID's
 * resource, if any view is absent. The fields are fixed at construction, so one binding always
 * refers to one inflated hierarchy.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.widget.LoginQRCodeView;
import com.netease.cloudmusic.tv.R;

public final class TvLoginQrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView dialogSubtitle;

  @NonNull
  public final ConstraintLayout loginContent;

  @NonNull
  public final RelativeLayout qrContainer;

  @NonNull
  public final LoginQRCodeView qrCodeView;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final SimpleDraweeView tipImage;

  @NonNull
  public final FrameLayout loginLoading;

  private TvLoginQrBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dialogTitle,
      @NonNull TextView dialogSubtitle, @NonNull ConstraintLayout loginContent,
      @NonNull RelativeLayout qrContainer, @NonNull LoginQRCodeView qrCodeView,
      @NonNull ConstraintLayout containerLayout, @NonNull SimpleDraweeView tipImage, @NonNull FrameLayout loginLoading) {
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
    this.dialogSubtitle = dialogSubtitle;
    this.loginContent = loginContent;
    this.qrContainer = qrContainer;
    this.qrCodeView = qrCodeView;
    this.containerLayout = containerLayout;
    this.tipImage = tipImage;
    this.loginLoading = loginLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvLoginQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so the parent only supplies layout
    // parameters, and the view is added afterwards when requested. Passing attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.n6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvLoginQrBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    // Lookups run in declaration order and stop at the first null. The id assigned just before
    // each lookup is the one the error message reports.
    missingId: {
      id = R.id.od;
      TextView dialogTitle = rootView.findViewById(R.id.od);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.oe;
      TextView dialogSubtitle = rootView.findViewById(R.id.oe);
      if (dialogSubtitle == null) {
        break missingId;
      }

      id = R.id.a13;
      ConstraintLayout loginContent = rootView.findViewById(R.id.a13);
      if (loginContent == null) {
        break missingId;
      }

      id = R.id.a14;
      RelativeLayout qrContainer = rootView.findViewById(R.id.a14);
      if (qrContainer == null) {
        break missingId;
      }

      id = R.id.a15;
      LoginQRCodeView qrCodeView = rootView.findViewById(R.id.a15);
      if (qrCodeView == null) {
        break missingId;
      }

      // containerLayout is not looked up: it is the root view itself, so it always equals
      // getRoot() and can never trigger the missing-view error.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.an2;
      SimpleDraweeView tipImage = rootView.findViewById(R.id.an2);
      if (tipImage == null) {
        break missingId;
      }

      id = R.id.loginLoading;
      FrameLayout loginLoading = rootView.findViewById(R.id.loginLoading);
      if (loginLoading == null) {
        break missingId;
      }

      // Reaching this return means all seven looked-up views were found. The cast root fills both
      // rootView and containerLayout.
      return new TvLoginQrBinding((ConstraintLayout) rootView, dialogTitle, dialogSubtitle,
          loginContent, qrContainer, qrCodeView, containerLayout, tipImage, loginLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
