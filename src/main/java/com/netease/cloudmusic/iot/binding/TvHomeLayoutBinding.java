/*
 * Binds the home screen layout rooted at a ConstraintLayout and exposes its banner, playlist
 * stacks, scale layouts, buttons, texts and images as final typed fields. inflate builds the tree
 * from R.layout.dl, optionally attaches it, and hands the root to bind. bind resolves every child
 * by ID in one fixed order. At the first child not found, it breaks to a single error path that
 * throws a NullPointerException naming that ID. Only when all lookups succeed does the private
 * constructor receive the views. rootLayout is not looked up: it is the root itself.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.PlaylistStackView;
import com.netease.cloudmusic.app.ui.TVBannerView;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.app.ui.TVIconImageView;
import com.netease.cloudmusic.app.ui.TVIndicator;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.ui.TvFadingScrollView;
import com.netease.cloudmusic.tv.widgets.ScaleConstraintLayout;
import com.netease.cloudmusic.tv.widgets.TVRoundedConstraintLayout;

public final class TvHomeLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object bind also stores in rootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TVBannerView banner;

  @NonNull
  public final TVRoundedConstraintLayout roundedLayout;

  @NonNull
  public final PlaylistStackView playlistTop;

  @NonNull
  public final PlaylistStackView playlistBottom;

  /**
   * Filled by casting the root, not by a lookup, so it is always the same view as rootView and
   * never a nested ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TvFadingScrollView scrollView;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final TVIconImageView iconImage;

  @NonNull
  public final PlaylistStackView playlistMiddle;

  /**
   * Found under androidx.media.R.id.icon, an ID from the androidx media library's resources rather
   * than this app's R class, so a view in the layout must carry that library ID.
   */
  @NonNull
  public final SimpleDraweeView coverImage;

  @NonNull
  public final PlaylistStackView playlistLeft;

  @NonNull
  public final PlaylistStackView playlistRight;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final PlaylistStackView playlistExtra;

  @NonNull
  public final ScaleConstraintLayout firstScaleLayout;

  @NonNull
  public final ScaleConstraintLayout secondScaleLayout;

  @NonNull
  public final ScaleConstraintLayout thirdScaleLayout;

  @NonNull
  public final ScaleConstraintLayout fourthScaleLayout;

  @NonNull
  public final ScaleConstraintLayout fifthScaleLayout;

  @NonNull
  public final ScaleConstraintLayout sixthScaleLayout;

  @NonNull
  public final TVIndicator tvIndicator;

  @NonNull
  public final TVButton button;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TVIconImageView badgeIcon;

  @NonNull
  public final TVButton secondaryButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView imageView;

  /**
   * Takes the root plus every child in the order bind passes them. Because the root appears twice,
   * once as rootView and once as rootLayout, the argument positions must match the parameter list
   * exactly or views land in the wrong fields.
   */
  private TvHomeLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull TVBannerView banner, @NonNull TVRoundedConstraintLayout roundedLayout,
      @NonNull PlaylistStackView playlistTop, @NonNull PlaylistStackView playlistBottom,
      @NonNull ConstraintLayout rootLayout, @NonNull TvFadingScrollView scrollView,
      @NonNull ConstraintLayout infoLayout, @NonNull TVIconImageView iconImage,
      @NonNull PlaylistStackView playlistMiddle, @NonNull SimpleDraweeView coverImage,
      @NonNull PlaylistStackView playlistLeft, @NonNull PlaylistStackView playlistRight,
      @NonNull ProgressBar progressBar, @NonNull PlaylistStackView playlistExtra,
      @NonNull ScaleConstraintLayout firstScaleLayout, @NonNull ScaleConstraintLayout secondScaleLayout,
      @NonNull ScaleConstraintLayout thirdScaleLayout, @NonNull ScaleConstraintLayout fourthScaleLayout,
      @NonNull ScaleConstraintLayout fifthScaleLayout, @NonNull ScaleConstraintLayout sixthScaleLayout,
      @NonNull TVIndicator tvIndicator, @NonNull TVButton button, @NonNull TextView titleText,
      @NonNull TVIconImageView badgeIcon, @NonNull TVButton secondaryButton,
      @NonNull TextView subtitleText, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.container = container;
    this.banner = banner;
    this.roundedLayout = roundedLayout;
    this.playlistTop = playlistTop;
    this.playlistBottom = playlistBottom;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.infoLayout = infoLayout;
    this.iconImage = iconImage;
    this.playlistMiddle = playlistMiddle;
    this.coverImage = coverImage;
    this.playlistLeft = playlistLeft;
    this.playlistRight = playlistRight;
    this.progressBar = progressBar;
    this.playlistExtra = playlistExtra;
    this.firstScaleLayout = firstScaleLayout;
    this.secondScaleLayout = secondScaleLayout;
    this.thirdScaleLayout = thirdScaleLayout;
    this.fourthScaleLayout = fourthScaleLayout;
    this.fifthScaleLayout = fifthScaleLayout;
    this.sixthScaleLayout = sixthScaleLayout;
    this.tvIndicator = tvIndicator;
    this.button = button;
    this.titleText = titleText;
    this.badgeIcon = badgeIcon;
    this.secondaryButton = secondaryButton;
    this.subtitleText = subtitleText;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater give the root layout params that suit the
    // parent. Attaching here would make inflate return the parent and break the lookups in bind.
    View root = inflater.inflate(R.layout.dl, parent, false);
    // addView is called on parent directly, so parent must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    // The new root goes straight to bind, so a layout missing any required child fails at
    // inflation time rather than at first use.
    return bind(root);
  }

  @NonNull
  public static TvHomeLayoutBinding bind(@NonNull View rootView) {
    // Set to each ID just before that ID is searched for. After a break it therefore identifies
    // the view that failed; for example, if container and banner are found but roundedLayout is
    // not, it holds R.id.j9.
    int id;
    // Every lookup that returns null leaves this block early. Only a run in which all lookups
    // succeed reaches the return, so the constructor never sees a null view.
    missingId: {
      id = R.id.eh;
      FrameLayout container = rootView.findViewById(R.id.eh);
      if (container == null) {
        break missingId;
      }

      id = R.id.eq;
      TVBannerView banner = rootView.findViewById(R.id.eq);
      if (banner == null) {
        break missingId;
      }

      id = R.id.j9;
      TVRoundedConstraintLayout roundedLayout = rootView.findViewById(R.id.j9);
      if (roundedLayout == null) {
        break missingId;
      }

      id = R.id.jx;
      PlaylistStackView playlistTop = rootView.findViewById(R.id.jx);
      if (playlistTop == null) {
        break missingId;
      }

      id = R.id.jy;
      PlaylistStackView playlistBottom = rootView.findViewById(R.id.jy);
      if (playlistBottom == null) {
        break missingId;
      }

      // The root is reused as rootLayout instead of being searched for. This cast throws
      // ClassCastException when the root is not a ConstraintLayout, before the remaining children
      // are checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.kv;
      TvFadingScrollView scrollView = rootView.findViewById(R.id.kv);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.kw;
      ConstraintLayout infoLayout = rootView.findViewById(R.id.kw);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.ny;
      TVIconImageView iconImage = rootView.findViewById(R.id.ny);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.se;
      PlaylistStackView playlistMiddle = rootView.findViewById(R.id.se);
      if (playlistMiddle == null) {
        break missingId;
      }

      // Unlike the other lookups, this ID comes from the androidx media library's R class, so the
      // error message would show that library's resource name.
      id = androidx.media.R.id.icon;
      SimpleDraweeView coverImage = rootView.findViewById(androidx.media.R.id.icon);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.a5n;
      PlaylistStackView playlistLeft = rootView.findViewById(R.id.a5n);
      if (playlistLeft == null) {
        break missingId;
      }

      id = R.id.a5o;
      PlaylistStackView playlistRight = rootView.findViewById(R.id.a5o);
      if (playlistRight == null) {
        break missingId;
      }

      id = R.id.a8p;
      ProgressBar progressBar = rootView.findViewById(R.id.a8p);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.abn;
      PlaylistStackView playlistExtra = rootView.findViewById(R.id.abn);
      if (playlistExtra == null) {
        break missingId;
      }

      // The six ScaleConstraintLayout lookups run in ID order. If the first five are found but the
      // sixth is absent, the exception reports R.id.ae3.
      id = R.id.ady;
      ScaleConstraintLayout firstScaleLayout = rootView.findViewById(R.id.ady);
      if (firstScaleLayout == null) {
        break missingId;
      }

      id = R.id.adz;
      ScaleConstraintLayout secondScaleLayout = rootView.findViewById(R.id.adz);
      if (secondScaleLayout == null) {
        break missingId;
      }

      id = R.id.ae0;
      ScaleConstraintLayout thirdScaleLayout = rootView.findViewById(R.id.ae0);
      if (thirdScaleLayout == null) {
        break missingId;
      }

      id = R.id.ae1;
      ScaleConstraintLayout fourthScaleLayout = rootView.findViewById(R.id.ae1);
      if (fourthScaleLayout == null) {
        break missingId;
      }

      id = R.id.ae2;
      ScaleConstraintLayout fifthScaleLayout = rootView.findViewById(R.id.ae2);
      if (fifthScaleLayout == null) {
        break missingId;
      }

      id = R.id.ae3;
      ScaleConstraintLayout sixthScaleLayout = rootView.findViewById(R.id.ae3);
      if (sixthScaleLayout == null) {
        break missingId;
      }

      id = R.id.ap1;
      TVIndicator tvIndicator = rootView.findViewById(R.id.ap1);
      if (tvIndicator == null) {
        break missingId;
      }

      id = R.id.apz;
      TVButton button = rootView.findViewById(R.id.apz);
      if (button == null) {
        break missingId;
      }

      id = R.id.aq1;
      TextView titleText = rootView.findViewById(R.id.aq1);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.aq_;
      TVIconImageView badgeIcon = rootView.findViewById(R.id.aq_);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.aqn;
      TVButton secondaryButton = rootView.findViewById(R.id.aqn);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.aqo;
      TextView subtitleText = rootView.findViewById(R.id.aqo);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.aqp;
      ImageView imageView = rootView.findViewById(R.id.aqp);
      if (imageView == null) {
        break missingId;
      }

      // rootLayout is passed twice, once in the rootView slot and once in the rootLayout slot, so
      // both fields refer to the root view.
      return new TvHomeLayoutBinding(rootLayout, container, banner, roundedLayout, playlistTop,
          playlistBottom, rootLayout, scrollView, infoLayout, iconImage, playlistMiddle,
          coverImage, playlistLeft, playlistRight, progressBar, playlistExtra, firstScaleLayout,
          secondScaleLayout, thirdScaleLayout, fourthScaleLayout, fifthScaleLayout, sixthScaleLayout, tvIndicator,
          button, titleText, badgeIcon, secondaryButton, subtitleText, imageView);
    }
    // Reached only by a break. getResourceName turns the last ID tried into its full resource name
    // so the message names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
