/*
 * Binds a focus-aware item whose root is a TvWatchFocusInOutLinearLayout holding an image, a
 * label, a marquee text view and a RelativeLayout. inflate only inflates the layout and then calls
 * bind. bind checks the root type first and then finds the four children in order.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVMarqueeTextView;
import com.netease.cloudmusic.customfocuscontrol.layout.TvWatchFocusInOutLinearLayout;
import com.netease.cloudmusic.tv.R;

public final class FocusMarqueeItemBinding implements ViewBinding {
  @NonNull
  private final TvWatchFocusInOutLinearLayout rootView;

  /**
   * Same object as rootView: bind assigns the root to it rather than looking up a child.
   */
  @NonNull
  public final TvWatchFocusInOutLinearLayout focusContainer;

  @NonNull
  public final SimpleDraweeView imageView;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final TVMarqueeTextView marqueeTextView;

  @NonNull
  public final RelativeLayout merge;

  private FocusMarqueeItemBinding(@NonNull TvWatchFocusInOutLinearLayout rootView,
      @NonNull TvWatchFocusInOutLinearLayout focusContainer,
      @NonNull SimpleDraweeView imageView, @NonNull TextView labelTextView,
      @NonNull TVMarqueeTextView marqueeTextView, @NonNull RelativeLayout merge) {
    this.rootView = rootView;
    this.focusContainer = focusContainer;
    this.imageView = imageView;
    this.labelTextView = labelTextView;
    this.marqueeTextView = marqueeTextView;
    this.merge = merge;
  }

  @Override
  @NonNull
  public TvWatchFocusInOutLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FocusMarqueeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. Attaching is done below by addView, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FocusMarqueeItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // This cast runs before any id is set, so a root of another type fails with
      // ClassCastException rather than with the missing-view message.
      TvWatchFocusInOutLinearLayout focusContainer = (TvWatchFocusInOutLinearLayout) rootView;

      id = R.id.a4w;
      // findViewById searches the root and its descendants and casts the match to the declared
      // type. A view with this id but another class therefore throws ClassCastException here.
      SimpleDraweeView imageView = rootView.findViewById(R.id.a4w);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.a4x;
      TextView labelTextView = rootView.findViewById(R.id.a4x);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.a4y;
      TVMarqueeTextView marqueeTextView = rootView.findViewById(R.id.a4y);
      if (marqueeTextView == null) {
        break missingId;
      }

      id = R.id.a4z;
      RelativeLayout merge = rootView.findViewById(R.id.a4z);
      if (merge == null) {
        break missingId;
      }

      return new FocusMarqueeItemBinding((TvWatchFocusInOutLinearLayout) rootView, focusContainer,
          imageView, labelTextView, marqueeTextView, merge);
    }
    // getResourceName gives the package, type and entry name of the failing id, so the message
    // points at the resource rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
