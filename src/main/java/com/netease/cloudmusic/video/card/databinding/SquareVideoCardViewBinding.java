/*
 * Wraps an inflated square video card layout so code reaches its ten child views through final
 * fields instead of repeated lookups. inflate creates the view tree and passes it to bind. bind
 * finds every child by id and builds the binding only when all are present; otherwise it throws,
 * naming the first id not found. getRoot returns the outer FrameLayout.
 */
package com.netease.cloudmusic.video.card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout square_video_card_view: each field is the view with the id of its name.
 */
public final class SquareVideoCardViewBinding implements ViewBinding {
  /**
   * The inflated layout's root, returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final View maskBottom;

  @NonNull
  public final View maskMiddle;

  @NonNull
  public final View lowMask;

  @NonNull
  public final View playCountBackground;

  @NonNull
  public final TextView playCount;

  @NonNull
  public final ImageView tvCardPlayIcon;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView playlistName;

  @NonNull
  public final TextView creatorName;

  private SquareVideoCardViewBinding(@NonNull FrameLayout rootView, @NonNull SimpleDraweeView image,
      @NonNull View maskBottom, @NonNull View maskMiddle, @NonNull View lowMask,
      @NonNull View playCountBackground, @NonNull TextView playCount,
      @NonNull ImageView tvCardPlayIcon, @NonNull TextView duration,
      @NonNull TextView playlistName, @NonNull TextView creatorName) {
    this.rootView = rootView;
    this.image = image;
    this.maskBottom = maskBottom;
    this.maskMiddle = maskMiddle;
    this.lowMask = lowMask;
    this.playCountBackground = playCountBackground;
    this.playCount = playCount;
    this.tvCardPlayIcon = tvCardPlayIcon;
    this.duration = duration;
    this.playlistName = playlistName;
    this.creatorName = creatorName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SquareVideoCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that parent only supplies layout params; the view is
    // added by hand afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.square_video_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SquareVideoCardViewBinding bind(@NonNull View rootView) {
    // Each lookup stores its id here before searching, so after a break it holds the id of the
    // view that was missing.
    int id;
    // Leaving this block by break skips the constructor and falls through to the exception.
    // Lookups go in field order, so if both maskMiddle and duration are missing only maskMiddle is
    // reported.
    missingId: {
      id = R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.maskBottom;
      View maskBottom = rootView.findViewById(id);
      if (maskBottom == null) {
        break missingId;
      }
      id = R.id.maskMiddle;
      View maskMiddle = rootView.findViewById(id);
      if (maskMiddle == null) {
        break missingId;
      }
      id = R.id.lowMask;
      View lowMask = rootView.findViewById(id);
      if (lowMask == null) {
        break missingId;
      }
      id = R.id.playCountBackground;
      View playCountBackground = rootView.findViewById(id);
      if (playCountBackground == null) {
        break missingId;
      }
      id = R.id.playCount;
      TextView playCount = rootView.findViewById(id);
      if (playCount == null) {
        break missingId;
      }
      id = R.id.tvCardPlayIcon;
      ImageView tvCardPlayIcon = rootView.findViewById(id);
      if (tvCardPlayIcon == null) {
        break missingId;
      }
      id = R.id.duration;
      TextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }
      id = R.id.playlistName;
      TextView playlistName = rootView.findViewById(id);
      if (playlistName == null) {
        break missingId;
      }
      id = R.id.creatorName;
      TextView creatorName = rootView.findViewById(id);
      if (creatorName == null) {
        break missingId;
      }
      // The root itself must be a FrameLayout, otherwise this cast throws ClassCastException.
      return new SquareVideoCardViewBinding((FrameLayout) rootView, image, maskBottom, maskMiddle,
          lowMask, playCountBackground, playCount, tvCardPlayIcon, duration, playlistName,
          creatorName);
    }
    // getResourceName gives the full package:type/name form, so a missing maskMiddle yields a
    // message ending in id/maskMiddle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
