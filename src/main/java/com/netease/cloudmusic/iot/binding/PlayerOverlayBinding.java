/*
 * Binds an existing view tree whose root is a ConstraintLayout, resolving eight required children
 * by id and keeping them in final fields. There is no inflate method, so the caller must already
 * hold the inflated root and pass it to bind. The lookups run in a fixed order, and the first
 * missing id stops the process with a NullPointerException that carries its resource name. No
 * binding object is created in that case.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

/**
 * EN: View binding.
 * <p>
 * 中文：视图绑定类。
 */
public final class PlayerOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExcludeFontPaddingTextView title;

  /**
   * dividerTop and dividerBottom are typed as plain View, so bind accepts any view class under
   * those ids.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ExcludeFontPaddingTextView subtitle;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final ExcludeFontPaddingTextView label;

  @NonNull
  public final AppCompatImageView icon;

  private PlayerOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExcludeFontPaddingTextView title, @NonNull View dividerTop,
      @NonNull View dividerBottom, @NonNull FrameLayout container,
      @NonNull ExcludeFontPaddingTextView subtitle, @NonNull SimpleDraweeView cover,
      @NonNull ExcludeFontPaddingTextView label, @NonNull AppCompatImageView icon) {
    this.rootView = rootView;
    this.title = title;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.container = container;
    this.subtitle = subtitle;
    this.cover = cover;
    this.label = label;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Works on a view that is already inflated and possibly attached; nothing here adds or removes
   * views.
   */
  @NonNull
  public static PlayerOverlayBinding bind(@NonNull View rootView) {
    // The first view that is not found is reported by its resource name.
    int id;
    // id is overwritten before each findViewById, so on a break it names the lookup that returned
    // null. For example, if R.id.hi, R.id.i6 and R.id.p0 are found but R.id.aaw is not, the
    // message names R.id.aaw, and R.id.ajl and the later ids are never searched.
    missingId: {
      id = R.id.hi;
      ExcludeFontPaddingTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.i6;
      View dividerTop = rootView.findViewById(id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.p0;
      View dividerBottom = rootView.findViewById(id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.aaw;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ajl;
      ExcludeFontPaddingTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.ar6;
      SimpleDraweeView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.ar8;
      ExcludeFontPaddingTextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.ary;
      AppCompatImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // This line runs only when all eight views are non-null. Casting the root throws
      // ClassCastException if it is not a ConstraintLayout.
      return new PlayerOverlayBinding((ConstraintLayout) rootView, title, dividerTop, dividerBottom,
          container, subtitle, cover, label, icon);
    }
    // The name is resolved through rootView's Resources, so the message shows the resource entry
    // rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
