/*
 * Binds an item layout with a ConstraintLayout root holding an image, a rounded card, four
 * TextViews, an ImageView, three LinearLayouts, a divider view and two marquee text views. Only
 * bind creates instances. It looks up thirteen children in a fixed order, stops at the first
 * missing one and throws with its resource name. containerLayout is filled with the root itself
 * instead of from a lookup.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVMarqueeTextView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.ui.RoundedConstraintlayout;

public final class TvSongItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final RoundedConstraintlayout cardLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView durationView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  /**
   * Typed as a plain View, so any view class under its id is accepted.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * The same object as the root that getRoot() returns, not a separate child.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final TVMarqueeTextView firstMarqueeText;

  @NonNull
  public final TVMarqueeTextView secondMarqueeText;

  private TvSongItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull RoundedConstraintlayout cardLayout,
      @NonNull TextView titleView, @NonNull TextView subtitleView, @NonNull TextView durationView,
      @NonNull ImageView iconView, @NonNull LinearLayout leftLayout,
      @NonNull LinearLayout rightLayout, @NonNull View dividerView, @NonNull TextView timeView,
      @NonNull LinearLayout bottomLayout, @NonNull ConstraintLayout containerLayout,
      @NonNull TVMarqueeTextView firstMarqueeText, @NonNull TVMarqueeTextView secondMarqueeText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.cardLayout = cardLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.durationView = durationView;
    this.iconView = iconView;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.dividerView = dividerView;
    this.timeView = timeView;
    this.bottomLayout = bottomLayout;
    this.containerLayout = containerLayout;
    this.firstMarqueeText = firstMarqueeText;
    this.secondMarqueeText = secondMarqueeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvSongItemBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its id, so a break leaves id naming the failed view. If the time
    // text is missing after the earlier lookups pass, id holds R.id.a42 when the message is built.
    missingId: {
      id = R.id.f5;
      AppCompatImageView imageView = (AppCompatImageView) rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.f6;
      RoundedConstraintlayout cardLayout = (RoundedConstraintlayout) rootView.findViewById(id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.gj;
      TextView titleView = (TextView) rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.nb;
      TextView subtitleView = (TextView) rootView.findViewById(id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.nc;
      TextView durationView = (TextView) rootView.findViewById(id);
      if (durationView == null) {
        break missingId;
      }

      // This id comes from the androidx.media library's resource class rather than the app's R, so
      // the layout must give this view that library's id for the lookup to find it.
      id = androidx.media.R.id.icon;
      ImageView iconView = (ImageView) rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.x8;
      LinearLayout leftLayout = (LinearLayout) rootView.findViewById(id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.x9;
      LinearLayout rightLayout = (LinearLayout) rootView.findViewById(id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.a06;
      // A plain View lookup; only presence matters, not the view's class.
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.a42;
      TextView timeView = (TextView) rootView.findViewById(id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.a43;
      LinearLayout bottomLayout = (LinearLayout) rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      // The root is cast here, partway through the walk. A root of another type throws
      // ClassCastException before the two marquee lookups run.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.anj;
      TVMarqueeTextView firstMarqueeText = (TVMarqueeTextView) rootView.findViewById(id);
      if (firstMarqueeText == null) {
        break missingId;
      }

      id = R.id.ank;
      TVMarqueeTextView secondMarqueeText = (TVMarqueeTextView) rootView.findViewById(id);
      if (secondMarqueeText == null) {
        break missingId;
      }

      // containerLayout and the first argument are the same root view, passed in two positions.
      return new TvSongItemBinding((ConstraintLayout) rootView, imageView, cardLayout, titleView,
          subtitleView, durationView, iconView, leftLayout, rightLayout, dividerView, timeView,
          bottomLayout, containerLayout, firstMarqueeText, secondMarqueeText);
    }
    // Runs only after a break; getResourceName names the failing id in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
