/*
 * Binds R.layout.e5, whose root is a FrameLayout, and exposes eight children. Seven of the
 * children are resolved by ID in a fixed order; the first absent one ends the block with a
 * NullPointerException naming it. One field is not looked up at all, because it is the root view
 * itself. The root and the children are held in final fields set once by the private constructor.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVMarqueeTextView;
import com.netease.cloudmusic.app.ui.TvRecordWallFocusHolderView;
import com.netease.cloudmusic.audio.player.lyric.OneLineLyricView;
import com.netease.cloudmusic.tv.R;

public final class TvRecordWallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TvRecordWallFocusHolderView recordWall;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final OneLineLyricView lyricView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TVMarqueeTextView marqueeText;

  @NonNull
  public final LinearLayout footer;

  private TvRecordWallBinding(@NonNull FrameLayout rootView,
      @NonNull TvRecordWallFocusHolderView recordWall, @NonNull ConstraintLayout layout,
      @NonNull OneLineLyricView lyricView, @NonNull FrameLayout container,
      @NonNull AppCompatTextView titleView, @NonNull ImageView iconView,
      @NonNull TVMarqueeTextView marqueeText, @NonNull LinearLayout footer) {
    this.rootView = rootView;
    this.recordWall = recordWall;
    this.layout = layout;
    this.lyricView = lyricView;
    this.container = container;
    this.titleView = titleView;
    this.iconView = iconView;
    this.marqueeText = marqueeText;
    this.footer = footer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvRecordWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only to build layout params. Adding the view to the parent
    // happens separately, so bind always gets this layout's root.
    View root = inflater.inflate(R.layout.e5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvRecordWallBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.v_;
      TvRecordWallFocusHolderView recordWall = rootView.findViewById(id);
      if (recordWall == null) {
        break missingId;
      }

      id = R.id.a1t;
      ConstraintLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.a1x;
      OneLineLyricView lyricView = rootView.findViewById(id);
      if (lyricView == null) {
        break missingId;
      }

      // container is not found by ID; it is the root cast to FrameLayout. So container and
      // getRoot() return the same object, and this step can never take the missing-ID path.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.aga;
      AppCompatTextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.agz;
      ImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.ah3;
      TVMarqueeTextView marqueeText = rootView.findViewById(id);
      if (marqueeText == null) {
        break missingId;
      }

      id = R.id.ah8;
      LinearLayout footer = rootView.findViewById(id);
      if (footer == null) {
        break missingId;
      }

      // The root is cast again here; because the cast for container above comes first, a
      // non-FrameLayout root would already have thrown before the remaining lookups.
      return new TvRecordWallBinding((FrameLayout) rootView, recordWall, layout, lyricView,
          container, titleView, iconView, marqueeText, footer);
    }
    // id is the one most recently assigned, that is, the lookup that failed; the container step
    // does not change it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
