/*
 * Binds layout R.layout.e4, a ConstraintLayout root with thirteen required children. One of those
 * children is wrapped in a nested PlayerDiscBinding instead of being stored as a plain view.
 * inflate creates the layout detached, adds it to the parent if asked, and hands the root to bind.
 * bind looks up each id in a fixed order, binds the nested child as soon as it is found, and
 * builds the object only if every lookup succeeded. The first missing id stops it with a
 * NullPointerException that names that resource.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.cloudmusic.app.ui.TVMarqueeTextView;
import com.netease.cloudmusic.audio.player.lyric.OneLineLyricView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.FadingEdgeLayout;
import com.netease.cloudmusic.visualizer.view.CloudMusicVisualizerView;

/**
 * EN: View binding for {@code R.layout.e4}.
 * <p>
 * 中文：{@code R.layout.e4} 的视图绑定类。
 */
public final class PlayerScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ImageView discHeadImage;

  /**
   * Holds the nested binding built from the child with id R.id.discSwitcher, not the child view
   * itself; that child's views are reached through this object.
   */
  @NonNull
  public final PlayerDiscBinding discSwitcher;

  @NonNull
  public final FadingEdgeLayout fadingEdge;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final View discView;

  @NonNull
  public final OneLineLyricView lyricView;

  /**
   * Holds the view with id R.id.playDiscBg, while playDiscBackground holds R.id.agz. Match these
   * two fields to their views by the ids in bind, not by their names.
   */
  @NonNull
  public final ImageView discBackground;

  @NonNull
  public final ImageView playDiscBackground;

  @NonNull
  public final TVMarqueeTextView marqueeText;

  @NonNull
  public final LinearLayout infoRow;

  @NonNull
  public final FrameLayout playerFrame;

  @NonNull
  public final CloudMusicVisualizerView visualizer;

  private PlayerScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content, @NonNull ImageView discHeadImage,
      @NonNull PlayerDiscBinding discSwitcher, @NonNull FadingEdgeLayout fadingEdge,
      @NonNull LottieAnimationView animation, @NonNull View discView,
      @NonNull OneLineLyricView lyricView, @NonNull ImageView discBackground,
      @NonNull ImageView playDiscBackground, @NonNull TVMarqueeTextView marqueeText,
      @NonNull LinearLayout infoRow, @NonNull FrameLayout playerFrame,
      @NonNull CloudMusicVisualizerView visualizer) {
    this.rootView = rootView;
    this.content = content;
    this.discHeadImage = discHeadImage;
    this.discSwitcher = discSwitcher;
    this.fadingEdge = fadingEdge;
    this.animation = animation;
    this.discView = discView;
    this.lyricView = lyricView;
    this.discBackground = discBackground;
    this.playDiscBackground = playDiscBackground;
    this.marqueeText = marqueeText;
    this.infoRow = infoRow;
    this.playerFrame = playerFrame;
    this.visualizer = visualizer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes the call return the layout root for bind. When attachToParent is
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.e4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerScreenBinding bind(@NonNull View rootView) {
    // The first view that is not found is reported by its resource name.
    int id;
    // Every lookup first stores its id, so a break leaves id naming the view that was null. For
    // example, if R.id.oq and R.id.discHead are found but R.id.discSwitcher is not,
    // R.id.discSwitcher is reported and R.id.s7 onward are skipped.
    missingId: {
      id = R.id.oq;
      ConstraintLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.discHead;
      ImageView discHeadImage = rootView.findViewById(id);
      if (discHeadImage == null) {
        break missingId;
      }

      id = R.id.discSwitcher;
      View discSwitcher = rootView.findViewById(id);
      if (discSwitcher == null) {
        break missingId;
      }
      // The child is kept only as a plain View so it can be handed to PlayerDiscBinding.bind. That
      // call runs before the later lookups, so any exception it throws leaves this bind before
      // R.id.s7 and the following ids are checked.
      PlayerDiscBinding discSwitcherBinding = PlayerDiscBinding.bind(discSwitcher);

      id = R.id.s7;
      FadingEdgeLayout fadingEdge = rootView.findViewById(id);
      if (fadingEdge == null) {
        break missingId;
      }

      id = R.id.v3;
      LottieAnimationView animation = rootView.findViewById(id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.v4;
      View discView = rootView.findViewById(id);
      if (discView == null) {
        break missingId;
      }

      id = R.id.a1x;
      OneLineLyricView lyricView = rootView.findViewById(id);
      if (lyricView == null) {
        break missingId;
      }

      // This view goes into discBackground; the playDiscBackground field gets R.id.agz just below.
      id = R.id.playDiscBg;
      ImageView discBackground = rootView.findViewById(id);
      if (discBackground == null) {
        break missingId;
      }

      id = R.id.agz;
      ImageView playDiscBackground = rootView.findViewById(id);
      if (playDiscBackground == null) {
        break missingId;
      }

      id = R.id.ah3;
      TVMarqueeTextView marqueeText = rootView.findViewById(id);
      if (marqueeText == null) {
        break missingId;
      }

      id = R.id.ah8;
      LinearLayout infoRow = rootView.findViewById(id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.as4;
      FrameLayout playerFrame = rootView.findViewById(id);
      if (playerFrame == null) {
        break missingId;
      }

      id = R.id.as5;
      CloudMusicVisualizerView visualizer = rootView.findViewById(id);
      if (visualizer == null) {
        break missingId;
      }

      // The nested binding is passed here, not the raw discSwitcher view. The root cast throws
      // ClassCastException unless the root is a ConstraintLayout.
      return new PlayerScreenBinding((ConstraintLayout) rootView, content, discHeadImage,
          discSwitcherBinding, fadingEdge, animation, discView, lyricView, discBackground,
          playDiscBackground, marqueeText, infoRow, playerFrame, visualizer);
    }
    // The message names the first id in lookup order that was not found, as text from
    // getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
