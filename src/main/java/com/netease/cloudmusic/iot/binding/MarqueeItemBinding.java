/*
 * Holds typed references to six required children of a view tree built elsewhere, since there is
 * no inflate method here. bind checks each child in a fixed order and either returns a binding or
 * throws a NullPointerException naming the first id not found. The fields are set once in the
 * private constructor.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVMarqueeTextView;
import com.netease.cloudmusic.tv.R;

public final class MarqueeItemBinding implements ViewBinding {
  /**
   * Typed as a plain View and never cast, so any view class can be the root of this binding.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TVMarqueeTextView marqueeText;

  @NonNull
  public final LinearLayout actionContainer;

  private MarqueeItemBinding(@NonNull View rootView, @NonNull LinearLayout container,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText,
      @NonNull ImageView icon, @NonNull TVMarqueeTextView marqueeText,
      @NonNull LinearLayout actionContainer) {
    this.rootView = rootView;
    this.container = container;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.icon = icon;
    this.marqueeText = marqueeText;
    this.actionContainer = actionContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same view passed to bind, with its type unchanged.
    return rootView;
  }

  @NonNull
  public static MarqueeItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error can name the missing one.
    int id;
    missingId: {
      // Lookups run in this order; a failure at any step skips all later ones, so only the first
      // missing id is ever reported.
      id = R.id.su;
      LinearLayout container = rootView.findViewById(R.id.su);
      if (container == null) {
        break missingId;
      }

      id = R.id.a1j;
      // The assignment casts to AppCompatTextView, so a view of another class under this id throws
      // ClassCastException here.
      AppCompatTextView titleText = rootView.findViewById(R.id.a1j);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.a1k;
      AppCompatTextView subtitleText = rootView.findViewById(R.id.a1k);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.a1l;
      ImageView icon = rootView.findViewById(R.id.a1l);
      if (icon == null) {
        break missingId;
      }

      id = R.id.a1m;
      TVMarqueeTextView marqueeText = rootView.findViewById(R.id.a1m);
      if (marqueeText == null) {
        break missingId;
      }

      id = R.id.a1n;
      LinearLayout actionContainer = rootView.findViewById(R.id.a1n);
      if (actionContainer == null) {
        break missingId;
      }

      // All six lookups succeeded; unlike the other bindings here, no cast of the root is needed.
      return new MarqueeItemBinding(rootView, container, titleText, subtitleText, icon, marqueeText,
          actionContainer);
    }
    // Example: with the first four children present and the marquee text absent, id is R.id.a1m
    // and that resource's name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
