package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.CoverIconView;
import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.app.ui.TVIconImageView;
import com.netease.cloudmusic.tv.R;

/**
 * Has bind() but no inflate. The caller passes a view already built from the matching layout, and
 * its root must be a ConstraintLayout. All seventeen children are required.
 */
public final class DetailPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TVFixedButton button;

  @NonNull
  public final TVIconImageView iconView;

  @NonNull
  public final SimpleDraweeView photo;

  @NonNull
  public final View divider;

  @NonNull
  public final CoverIconView coverIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TVIconImageView actionIcon;

  @NonNull
  public final TVFixedButton actionButton;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TVFixedButton playButton;

  @NonNull
  public final TVFixedButton pauseButton;

  @NonNull
  public final TVFixedButton stopButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final View progressBar;

  @NonNull
  public final TextView footerText;

  private DetailPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TVFixedButton button,
      @NonNull TVIconImageView iconView, @NonNull SimpleDraweeView photo, @NonNull View divider,
      @NonNull CoverIconView coverIcon, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TVIconImageView actionIcon, @NonNull TVFixedButton actionButton,
      @NonNull SimpleDraweeView avatar, @NonNull TextView infoText, @NonNull TVFixedButton playButton,
      @NonNull TVFixedButton pauseButton, @NonNull TVFixedButton stopButton,
      @NonNull TextView timeText, @NonNull View progressBar, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.button = button;
    this.iconView = iconView;
    this.photo = photo;
    this.divider = divider;
    this.coverIcon = coverIcon;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.actionIcon = actionIcon;
    this.actionButton = actionButton;
    this.avatar = avatar;
    this.infoText = infoText;
    this.playButton = playButton;
    this.pauseButton = pauseButton;
    this.stopButton = stopButton;
    this.timeText = timeText;
    this.progressBar = progressBar;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order below and stop at the first null. If several views are absent, only
   * the earliest one in this order is reported. A new field needs a lookup here, a constructor
   * parameter and an assignment, all in the same positional order.
   */
  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.dt;
      // findViewById searches rootView's whole subtree, rootView included, so a match at any depth
      // counts.
      TVFixedButton button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.jv;
      TVIconImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.m1;
      SimpleDraweeView photo = rootView.findViewById(id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.m5;
      // divider and progressBar are typed as plain View, so any view class carrying these ids is
      // accepted.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.m3;
      CoverIconView coverIcon = rootView.findViewById(id);
      if (coverIcon == null) {
        break missingId;
      }

      id = R.id.m_;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.nf;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.ny;
      TVIconImageView actionIcon = rootView.findViewById(id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.ux;
      TVFixedButton actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.ye;
      SimpleDraweeView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.a4v;
      TextView infoText = rootView.findViewById(id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.a97;
      // Each of the three buttons gets its own null check. One being present says nothing about
      // the others.
      TVFixedButton playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.a98;
      TVFixedButton pauseButton = rootView.findViewById(id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.a99;
      TVFixedButton stopButton = rootView.findViewById(id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.a9b;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.a9c;
      View progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.a_d;
      TextView footerText = rootView.findViewById(id);
      if (footerText == null) {
        break missingId;
      }

      // Arguments are positional, and several TVFixedButton and TextView parameters sit side by
      // side. Swapping two of the same type still compiles but binds the wrong view.
      return new DetailPanelBinding((ConstraintLayout) rootView, button, iconView, photo, divider,
          coverIcon, titleText, subtitleText, actionIcon, actionButton, avatar, infoText, playButton,
          pauseButton, stopButton, timeText, progressBar, footerText);
    }
    // getResourceName gives the full "package:type/entry" name, so the message names the missing
    // view rather than a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
