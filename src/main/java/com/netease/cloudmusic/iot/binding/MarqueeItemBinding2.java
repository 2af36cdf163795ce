/*
 * Binds the marquee_item layout: an image, a progress bar, a title and a scrolling marquee text
 * under a ConstraintLayout root. inflate builds the tree from the layout resource and calls bind,
 * which finds the four children in a fixed order and stores them, or throws naming the first one
 * absent. The binding holds nothing besides these views.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVMarqueeTextView;
import com.netease.cloudmusic.tv.R;

public final class MarqueeItemBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final TVMarqueeTextView marqueeText;

  private MarqueeItemBinding2(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView image,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView title,
      @NonNull TVMarqueeTextView marqueeText) {
    this.rootView = rootView;
    this.image = image;
    this.progressBar = progressBar;
    this.title = title;
    this.marqueeText = marqueeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarqueeItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. attachToRoot stays false so the returned view is the
    // marquee_item root that bind expects, and the optional attach happens right after.
    View root = inflater.inflate(R.layout.marquee_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarqueeItemBinding2 bind(@NonNull View rootView) {
    // On the first required view that is missing, break out and report its resource name.
    int id;
    missingId: {
      // Lookups run image, progress, title, then marquee text. If both the progress bar and the
      // title were missing, only marqueeProgress is named, since the block exits at the first
      // null.
      id = R.id.marqueeImage;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.marqueeProgress;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.marqueeTitle;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.marqueeText;
      TVMarqueeTextView marqueeText = rootView.findViewById(id);
      if (marqueeText == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a ConstraintLayout passes every lookup
      // and then throws ClassCastException here.
      return new MarqueeItemBinding2((ConstraintLayout) rootView, image, progressBar, title,
          marqueeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
