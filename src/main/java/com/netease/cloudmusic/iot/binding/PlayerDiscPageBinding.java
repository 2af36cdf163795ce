/*
 * Collects the views of a player disc page whose root is a ConstraintLayout. These are a
 * FadingEdgeLayout, a Lottie animation, an overlay, disc head and background images, a guideline,
 * a frame container, a visualizer, and a nested PlayerDiscBinding2 for the switcher subtree.
 * inflate creates the page detached, attaches it only when asked, and passes it to bind. bind
 * finds each view by ID in turn and binds the switcher's subtree through PlayerDiscBinding2.bind
 * as soon as its root is found. It builds the holder only if every lookup succeeds; otherwise it
 * throws a NullPointerException naming the first missing ID.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.FadingEdgeLayout;
import com.netease.cloudmusic.visualizer.view.CloudMusicVisualizerView;

/**
 * A view binding class for the following layout(s):
 *
 * <ul>
 * <li>{@code e0}</li>
 * </ul>
 */
public final class PlayerDiscPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FadingEdgeLayout layout;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final View overlay;

  @NonNull
  public final ImageView discHead;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView discBg;

  @NonNull
  public final FrameLayout discContainer;

  /**
   * Holds the nested binding of the switcher subtree rather than the switcher view itself; that
   * subtree's views are reached through this object.
   */
  @NonNull
  public final PlayerDiscBinding2 discSwitcher;

  @NonNull
  public final CloudMusicVisualizerView visualizer;

  private PlayerDiscPageBinding(@NonNull ConstraintLayout root, @NonNull FadingEdgeLayout layout,
      @NonNull LottieAnimationView animation, @NonNull View overlay, @NonNull ImageView discHead,
      @NonNull Guideline guideline, @NonNull ImageView discBg, @NonNull FrameLayout discContainer,
      @NonNull PlayerDiscBinding2 discSwitcher, @NonNull CloudMusicVisualizerView visualizer) {
    this.root = root;
    this.layout = layout;
    this.animation = animation;
    this.overlay = overlay;
    this.discHead = discHead;
    this.guideline = guideline;
    this.discBg = discBg;
    this.discContainer = discContainer;
    this.discSwitcher = discSwitcher;
    this.visualizer = visualizer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PlayerDiscPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The page is inflated detached so that bind receives the page root; a true attachToParent
    // then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.e0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerDiscPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before every lookup, so the ID reported after a break is the one that was
      // not found.
      id = R.id.op;
      FadingEdgeLayout layout = rootView.findViewById(R.id.op);
      if (layout == null) {
        break missingId;
      }

      id = R.id.discHead;
      ImageView discHead = rootView.findViewById(R.id.discHead);
      if (discHead == null) {
        break missingId;
      }

      id = R.id.discSwitcher;
      // The switcher is looked up as a plain View because it only serves as the root passed to
      // PlayerDiscBinding2.bind.
      View discSwitcher = rootView.findViewById(R.id.discSwitcher);
      if (discSwitcher == null) {
        break missingId;
      }
      // The nested binding is built right after its root is found, before the remaining lookups;
      // if a later lookup fails, this nested binding is discarded with everything else.
      PlayerDiscBinding2 discSwitcherBinding = PlayerDiscBinding2.bind(discSwitcher);

      id = R.id.v3;
      LottieAnimationView animation = rootView.findViewById(R.id.v3);
      if (animation == null) {
        break missingId;
      }

      id = R.id.v4;
      View overlay = rootView.findViewById(R.id.v4);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.a29;
      Guideline guideline = rootView.findViewById(R.id.a29);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.playDiscBg;
      ImageView discBg = rootView.findViewById(R.id.playDiscBg);
      if (discBg == null) {
        break missingId;
      }

      id = R.id.as4;
      FrameLayout discContainer = rootView.findViewById(R.id.as4);
      if (discContainer == null) {
        break missingId;
      }

      id = R.id.as5;
      CloudMusicVisualizerView visualizer = rootView.findViewById(R.id.as5);
      if (visualizer == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, not the lookup order above; the root cast
      // requires rootView to be the page's ConstraintLayout.
      return new PlayerDiscPageBinding((ConstraintLayout) rootView, layout, animation, overlay,
          discHead, guideline, discBg, discContainer, discSwitcherBinding, visualizer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
