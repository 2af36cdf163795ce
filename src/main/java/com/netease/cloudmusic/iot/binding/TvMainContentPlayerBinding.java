/*
 * Gives typed access to the five id-bearing views of R.layout.tv_main_content_player: an
 * IotTvLyricView, two TextViews, a LinearLayout and an ImageView. inflate builds the layout and
 * forwards its root to bind. bind resolves the ids in field order and either returns a complete
 * binding or throws NullPointerException naming the first id it cannot find.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.audio.player.lyric.IotTvLyricView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout tv_main_content_player: each field is the view with the id of its name.
 */
public final class TvMainContentPlayerBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as ConstraintLayout, and it is the same view that bind
   * received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IotTvLyricView lyricView;
  @NonNull
  public final TextView songName;
  @NonNull
  public final TextView singerName;
  @NonNull
  public final LinearLayout songNameContainer;
  @NonNull
  public final ImageView imageView;

  private TvMainContentPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull IotTvLyricView lyricView, @NonNull TextView songName, @NonNull TextView singerName, @NonNull LinearLayout songNameContainer, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.lyricView = lyricView;
    this.songName = songName;
    this.singerName = singerName;
    this.songNameContainer = songNameContainer;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvMainContentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing no parent and no attach, so the root gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvMainContentPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false makes inflate return the layout's own root rather than parent, and addView attaches it
    // only when asked. With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.tv_main_content_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvMainContentPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lyricView;
      // findViewById is generic, so its result is cast to IotTvLyricView on assignment. A view of
      // another class under this id throws ClassCastException before the null check runs.
      IotTvLyricView lyricView = rootView.findViewById(id);
      if (lyricView == null) {
        break missingId;
      }
      id = R.id.songName;
      TextView songName = rootView.findViewById(id);
      if (songName == null) {
        break missingId;
      }
      id = R.id.singerName;
      TextView singerName = rootView.findViewById(id);
      if (singerName == null) {
        break missingId;
      }
      id = R.id.songNameContainer;
      LinearLayout songNameContainer = rootView.findViewById(id);
      if (songNameContainer == null) {
        break missingId;
      }
      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }
      // The cast of rootView to ConstraintLayout happens only after all five views are found.
      return new TvMainContentPlayerBinding((ConstraintLayout) rootView, lyricView, songName, singerName, songNameContainer, imageView);
    }
    // id still holds the value set just before the break. If only singerName is missing, the
    // message names singerName, and songNameContainer and imageView are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
