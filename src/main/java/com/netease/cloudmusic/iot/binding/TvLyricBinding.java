/*
 * Binds R.layout.e6, which holds a lyric view and an included sub-layout. bind finds the lyric
 * view, then locates the included subtree by ID and binds it with RotatingCardBinding.bind. The
 * resulting nested binding is stored alongside the root, so callers reach the included views
 * through the included field.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.audio.player.lyric.IotTvLyricView;
import com.netease.cloudmusic.tv.R;

public final class TvLyricBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IotTvLyricView lyricView;

  @NonNull
  public final RotatingCardBinding included;

  private TvLyricBinding(@NonNull ConstraintLayout rootView, @NonNull IotTvLyricView lyricView,
      @NonNull RotatingCardBinding included) {
    this.rootView = rootView;
    this.lyricView = lyricView;
    this.included = included;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; any attaching is done explicitly below.
    View root = inflater.inflate(R.layout.e6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvLyricBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.yi;
      IotTvLyricView lyricView = rootView.findViewById(id);
      if (lyricView == null) {
        break missingId;
      }

      id = R.id.a3i;
      // The include is found by its own ID, and its subtree is then bound separately.
      View included = rootView.findViewById(id);
      if (included == null) {
        break missingId;
      }
      // Any exception from the nested bind, such as one naming a child missing inside the include,
      // leaves this method directly and does not reach the message below.
      RotatingCardBinding binding_included = RotatingCardBinding.bind(included);

      return new TvLyricBinding((ConstraintLayout) rootView, lyricView, binding_included);
    }
    // Only the two lookups in this method can lead here, so the name is either the lyric view's ID
    // or the include's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
