/*
 * Binds a player panel layout rooted at a FocusMemoryRelativeLayout and exposes seventeen child
 * views to callers. inflate creates the view tree, attaches it only when asked, and then passes
 * the root to bind. bind resolves each child with findViewById in a fixed id order and stops at
 * the first one that is absent, throwing with that id's resource name. Only when all seventeen are
 * found does it cast the root and build the binding.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.ui.FocusMemoryRelativeLayout;

public final class PlayerPanelBinding implements ViewBinding {
  @NonNull
  private final FocusMemoryRelativeLayout rootView;

  @NonNull
  public final LinearLayout actionLayoutA;

  @NonNull
  public final TextView actionTextView;

  @NonNull
  public final SimpleDraweeView backgroundImageView;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final LinearLayout controlLayout;

  @NonNull
  public final FrameLayout coverContainer;

  @NonNull
  public final ImageView coverIndicator;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final FrameLayout titleLayoutA;

  @NonNull
  public final ImageView titleLogo;

  @NonNull
  public final LinearLayout titleRow;

  @NonNull
  public final LinearLayout videoLayout;

  @NonNull
  public final TextView videoTitle;

  @NonNull
  public final ImageView volumeIcon;

  @NonNull
  public final FrameLayout volumeLayout;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded, so each field is
   * set to a view that exists in the tree.
   */
  private PlayerPanelBinding(@NonNull FocusMemoryRelativeLayout rootView,
      @NonNull LinearLayout actionLayoutA, @NonNull TextView actionTextView,
      @NonNull SimpleDraweeView backgroundImageView, @NonNull FrameLayout bottomContainer,
      @NonNull LinearLayout bottomLayout, @NonNull LinearLayout containerLayout,
      @NonNull LinearLayout controlLayout,
      @NonNull FrameLayout coverContainer, @NonNull ImageView coverIndicator,
      @NonNull LinearLayout titleLayout, @NonNull FrameLayout titleLayoutA,
      @NonNull ImageView titleLogo, @NonNull LinearLayout titleRow, @NonNull LinearLayout videoLayout,
      @NonNull TextView videoTitle, @NonNull ImageView volumeIcon,
      @NonNull FrameLayout volumeLayout) {
    this.rootView = rootView;
    this.actionLayoutA = actionLayoutA;
    this.actionTextView = actionTextView;
    this.backgroundImageView = backgroundImageView;
    this.bottomContainer = bottomContainer;
    this.bottomLayout = bottomLayout;
    this.containerLayout = containerLayout;
    this.controlLayout = controlLayout;
    this.coverContainer = coverContainer;
    this.coverIndicator = coverIndicator;
    this.titleLayout = titleLayout;
    this.titleLayoutA = titleLayoutA;
    this.titleLogo = titleLogo;
    this.titleRow = titleRow;
    this.videoLayout = videoLayout;
    this.videoTitle = videoTitle;
    this.volumeIcon = volumeIcon;
    this.volumeLayout = volumeLayout;
  }

  @Override
  @NonNull
  public FocusMemoryRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets the parent supply layout params without adding the view. The addView
    // below adds it when asked and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.fn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerPanelBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first view that is missing.
    int id;
    // Break target for every failed lookup. Control jumps past the return to the code that builds
    // the error message, with id holding whichever id was tried last.
    missingId: {
      // Each id is written before its lookup, so it is current whenever a break fires. The
      // compiler accepts the later read of id because every break is preceded by an assignment.
      id = R.id.fe;
      LinearLayout actionLayoutA = rootView.findViewById(R.id.fe);
      if (actionLayoutA == null) {
        break missingId;
      }

      id = R.id.ff;
      TextView actionTextView = rootView.findViewById(R.id.ff);
      if (actionTextView == null) {
        break missingId;
      }

      id = R.id.fg;
      SimpleDraweeView backgroundImageView = rootView.findViewById(R.id.fg);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.fh;
      FrameLayout bottomContainer = rootView.findViewById(R.id.fh);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.j2;
      LinearLayout bottomLayout = rootView.findViewById(R.id.j2);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.j3;
      LinearLayout containerLayout = rootView.findViewById(R.id.j3);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.y2;
      LinearLayout controlLayout = rootView.findViewById(R.id.y2);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.y3;
      FrameLayout coverContainer = rootView.findViewById(R.id.y3);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.y4;
      // Example: if the first eight lookups succeed and this one returns null, id equals R.id.y4,
      // the remaining eight lookups are skipped, and the exception names this resource.
      ImageView coverIndicator = rootView.findViewById(R.id.y4);
      if (coverIndicator == null) {
        break missingId;
      }

      id = R.id.y8;
      LinearLayout titleLayout = rootView.findViewById(R.id.y8);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.y9;
      FrameLayout titleLayoutA = rootView.findViewById(R.id.y9);
      if (titleLayoutA == null) {
        break missingId;
      }

      id = R.id.y_;
      ImageView titleLogo = rootView.findViewById(R.id.y_);
      if (titleLogo == null) {
        break missingId;
      }

      id = R.id.abv;
      LinearLayout titleRow = rootView.findViewById(R.id.abv);
      if (titleRow == null) {
        break missingId;
      }

      id = R.id.abw;
      LinearLayout videoLayout = rootView.findViewById(R.id.abw);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.abx;
      TextView videoTitle = rootView.findViewById(R.id.abx);
      if (videoTitle == null) {
        break missingId;
      }

      id = R.id.aby;
      ImageView volumeIcon = rootView.findViewById(R.id.aby);
      if (volumeIcon == null) {
        break missingId;
      }

      id = R.id.abz;
      FrameLayout volumeLayout = rootView.findViewById(R.id.abz);
      if (volumeLayout == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A root that is not a
      // FocusMemoryRelativeLayout throws ClassCastException instead of the missing-view message.
      return new PlayerPanelBinding((FocusMemoryRelativeLayout) rootView, actionLayoutA,
          actionTextView, backgroundImageView, bottomContainer, bottomLayout, containerLayout,
          controlLayout, coverContainer, coverIndicator, titleLayout, titleLayoutA,
          titleLogo, titleRow, videoLayout, videoTitle, volumeIcon, volumeLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its package, type
    // and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
