/*
 * Binds a ConstraintLayout-rooted layout that combines a nested RotationCoverBinding, an icon, a
 * content container, a OneLineLyricView, a ViewStub and a frame. inflate builds the layout and
 * hands it to bind. bind checks each child by id; for the rotation cover it immediately calls
 * RotationCoverBinding.bind on that child, so the cover's own four children are validated within
 * this same call.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.audio.player.lyric.OneLineLyricView;
import com.netease.cloudmusic.tv.R;

public final class OneLineLyricBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RotationCoverBinding rotationCover;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final OneLineLyricView lyricView;

  /**
   * Holds the stub itself; once the stub is inflated it removes itself from the hierarchy, and
   * this reference then no longer points to a view in the layout.
   */
  @NonNull
  public final ViewStub stub;

  @NonNull
  public final FrameLayout frame;

  private OneLineLyricBinding(@NonNull ConstraintLayout rootView,
      @NonNull RotationCoverBinding rotationCover, @NonNull ImageView icon,
      @NonNull ConstraintLayout content, @NonNull OneLineLyricView lyricView,
      @NonNull ViewStub stub, @NonNull FrameLayout frame) {
    this.rootView = rootView;
    this.rotationCover = rotationCover;
    this.icon = icon;
    this.content = content;
    this.lyricView = lyricView;
    this.stub = stub;
    this.frame = frame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OneLineLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.eo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OneLineLyricBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.du;
      View rotationCover = rootView.findViewById(id);
      if (rotationCover == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so a view missing inside the cover fails with
      // RotationCoverBinding's message, naming the cover's child id, even when later children here
      // are also missing. That call also requires this child to be a ConstraintLayout.
      RotationCoverBinding binding_rotationCover = RotationCoverBinding.bind(rotationCover);

      id = R.id.w7;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.a0v;
      ConstraintLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.a1x;
      OneLineLyricView lyricView = rootView.findViewById(id);
      if (lyricView == null) {
        break missingId;
      }

      id = R.id.an1;
      ViewStub stub = rootView.findViewById(id);
      if (stub == null) {
        break missingId;
      }

      id = R.id.arb;
      FrameLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      // The root cast can throw ClassCastException only after every child, including the cover's,
      // has been found.
      return new OneLineLyricBinding((ConstraintLayout) rootView, binding_rotationCover, icon,
          content, lyricView, stub, frame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
