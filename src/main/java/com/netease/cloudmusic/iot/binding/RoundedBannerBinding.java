/*
 * Binds layout R.layout.mh, whose root is a TVRoundedConstraintLayout, to an image, two TVButton
 * views and two text views held in final fields. Both inflate overloads end in bind, which
 * resolves the five children in a fixed order. If a child is missing, bind throws a
 * NullPointerException naming the first missing id. The one-argument inflate is a shortcut for
 * building the view with no parent and no attaching.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.TVRoundedConstraintLayout;

/**
 * EN: View binding for {@code R.layout.mh}.
 * <p>
 * 中文：{@code R.layout.mh} 的视图绑定类。
 */
public final class RoundedBannerBinding implements ViewBinding {
  @NonNull
  private final TVRoundedConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TVButton playButton;

  @NonNull
  public final TVButton followButton;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView titleText;

  private RoundedBannerBinding(@NonNull TVRoundedConstraintLayout rootView,
      @NonNull SimpleDraweeView image, @NonNull TVButton playButton, @NonNull TVButton followButton,
      @NonNull AppCompatTextView subtitle, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.image = image;
    this.playButton = playButton;
    this.followButton = followButton;
    this.subtitle = subtitle;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public TVRoundedConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout parameters from the XML get no parent to create them,
   * and nothing is attached.
   */
  @NonNull
  public static RoundedBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoundedBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root for bind. Attaching is done here instead, so
    // attachToParent true with a null parent throws a NullPointerException in addView.
    View root = inflater.inflate(R.layout.mh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoundedBannerBinding bind(@NonNull View rootView) {
    // The first view that is not found is reported by its resource name.
    int id;
    // id is set before each lookup, so on a break it names the view that was missing. For example,
    // if R.id.f3 and R.id.zo resolve but R.id.acr does not, R.id.acr is reported and R.id.subTitle
    // is never searched.
    missingId: {
      id = R.id.f3;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.zo;
      TVButton playButton = rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.acr;
      TVButton followButton = rootView.findViewById(id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.subTitle;
      AppCompatTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      // titleText uses an id from androidx.media.R, the same id ImageTextListBinding uses for its
      // caption. The view under it must be an AppCompatTextView, or the assignment throws
      // ClassCastException.
      id = androidx.media.R.id.title;
      AppCompatTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // This line runs only when all five children were found. The root must be a
      // TVRoundedConstraintLayout, or the cast throws ClassCastException.
      return new RoundedBannerBinding((TVRoundedConstraintLayout) rootView, image, playButton,
          followButton, subtitle, titleText);
    }
    // getResourceName converts the stored id into its entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
