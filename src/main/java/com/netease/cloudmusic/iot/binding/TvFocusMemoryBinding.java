/*
 * Binds the views of R.layout.fl, whose root is a FocusMemoryConstraintLayout, and resolves
 * thirteen required children in a fixed order. Unlike some bindings here, only the three-argument
 * inflate exists, so callers must supply the parent and the attach flag. The first lookup that
 * yields null ends the labeled block, and the error names that child's resource. Otherwise the
 * private constructor stores the root and all thirteen children in final fields.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.FocusMemoryConstraintLayout;
import com.netease.cloudmusic.tv.R;

public final class TvFocusMemoryBinding implements ViewBinding {
  @NonNull
  private final FocusMemoryConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final Space spacer;

  @NonNull
  public final View dividerMiddle;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final TextView label;

  @NonNull
  public final View dividerEnd;

  @NonNull
  public final android.widget.Space spacerEnd;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView caption;

  private TvFocusMemoryBinding(@NonNull FocusMemoryConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull AppCompatImageView imageView,
      @NonNull TextView titleView, @NonNull SimpleDraweeView image, @NonNull View dividerTop,
      @NonNull Space spacer, @NonNull View dividerMiddle, @NonNull View dividerBottom,
      @NonNull TextView label, @NonNull View dividerEnd, @NonNull android.widget.Space spacerEnd,
      @NonNull TextView subtitle, @NonNull TextView caption) {
    this.rootView = rootView;
    this.layout = layout;
    this.imageView = imageView;
    this.titleView = titleView;
    this.image = image;
    this.dividerTop = dividerTop;
    this.spacer = spacer;
    this.dividerMiddle = dividerMiddle;
    this.dividerBottom = dividerBottom;
    this.label = label;
    this.dividerEnd = dividerEnd;
    this.spacerEnd = spacerEnd;
    this.subtitle = subtitle;
    this.caption = caption;
  }

  @Override
  @NonNull
  public FocusMemoryConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvFocusMemoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; adding it to the parent is a separate step, so
    // the value bound below is the layout's root.
    View root = inflater.inflate(R.layout.fl, parent, false);
    // A true flag with a null parent throws on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvFocusMemoryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.io;
      ConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.ip;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iq;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // This ID comes from the leanback tab library's R rather than the app's, and the view found
      // under it must be a SimpleDraweeView.
      id = androidx.leanback.tab.R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.a1d;
      // These divider children are typed as plain View, so any widget class under this ID is
      // accepted.
      View dividerTop = rootView.findViewById(id);
      if (dividerTop == null) {
        break missingId;
      }

      // spacer is the androidx.legacy Space, while spacerEnd below is android.widget.Space. Each
      // must match the class the layout actually declares, or the typed assignment throws
      // ClassCastException.
      id = R.id.a2b;
      Space spacer = rootView.findViewById(id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.a2d;
      View dividerMiddle = rootView.findViewById(id);
      if (dividerMiddle == null) {
        break missingId;
      }

      id = R.id.a2e;
      View dividerBottom = rootView.findViewById(id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.a3z;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.a9c;
      View dividerEnd = rootView.findViewById(id);
      if (dividerEnd == null) {
        break missingId;
      }

      // This is the framework Space, a different class from the one used for spacer above.
      id = R.id.ahj;
      android.widget.Space spacerEnd = rootView.findViewById(id);
      if (spacerEnd == null) {
        break missingId;
      }

      id = R.id.apr;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.aq3;
      TextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      // The root must be a FocusMemoryConstraintLayout; a different root passes all thirteen
      // lookups and then fails on this cast.
      return new TvFocusMemoryBinding((FocusMemoryConstraintLayout) rootView, layout, imageView,
          titleView, image, dividerTop, spacer, dividerMiddle, dividerBottom, label, dividerEnd,
          spacerEnd, subtitle, caption);
    }
    // id was last set just before the failed lookup, so getResourceName reports the missing child,
    // not the last one found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
