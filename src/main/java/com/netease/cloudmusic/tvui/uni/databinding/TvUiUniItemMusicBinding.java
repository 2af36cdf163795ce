/*
 * Binds the music item row, whose root is a TvFocusConstraintLayout. The row holds a left
 * container with rank, rank-play image, play icon, song info and artists, and a right container
 * with a cover. inflate builds the row detached and attaches it only on request, then calls bind.
 * bind looks up the eight children in a fixed order and throws on the first one absent. A returned
 * binding therefore always has every field set.
 */
package com.netease.cloudmusic.tvui.uni.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusConstraintLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

/**
 * Binds layout tv_ui_uni_item_music: each field is the view with the id of its name.
 */
public final class TvUiUniItemMusicBinding implements ViewBinding {
  /**
   * Typed as TvFocusConstraintLayout; getRoot returns this same narrower type, so callers need no
   * cast.
   */
  @NonNull
  private final TvFocusConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout leftContainer;

  @NonNull
  public final TextView songRank;

  @NonNull
  public final SimpleDraweeView songRankPlay;

  @NonNull
  public final ImageView playIcon;

  /**
   * Declared as ExcludeFontPaddingTextView rather than TextView. bind assigns the lookup to this
   * type, so the layout's songInfo view must be of that class.
   */
  @NonNull
  public final ExcludeFontPaddingTextView songInfo;

  @NonNull
  public final TextView musicArtists;

  @NonNull
  public final ConstraintLayout rightContainer;

  @NonNull
  public final SimpleDraweeView coverView;

  /**
   * Private, so the only way to get an instance is through bind or the inflate overloads that end
   * in it.
   */
  private TvUiUniItemMusicBinding(@NonNull TvFocusConstraintLayout rootView, @NonNull ConstraintLayout leftContainer, @NonNull TextView songRank, @NonNull SimpleDraweeView songRankPlay, @NonNull ImageView playIcon, @NonNull ExcludeFontPaddingTextView songInfo, @NonNull TextView musicArtists, @NonNull ConstraintLayout rightContainer, @NonNull SimpleDraweeView coverView) {
    this.rootView = rootView;
    this.leftContainer = leftContainer;
    this.songRank = songRank;
    this.songRankPlay = songRankPlay;
    this.playIcon = playIcon;
    this.songInfo = songInfo;
    this.musicArtists = musicArtists;
    this.rightContainer = rightContainer;
    this.coverView = coverView;
  }

  @Override
  @NonNull
  public TvFocusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvUiUniItemMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach; the returned root then has no LayoutParams taken
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvUiUniItemMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating detached keeps the decision to attach with this method. When attachToParent is
    // true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.tv_ui_uni_item_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvUiUniItemMusicBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the constructor's parameter order. Each first stores its id, so a break
    // leaves id naming the view that was not found. E.g. a layout lacking rightContainer passes
    // the first six lookups and breaks with id equal to R.id.rightContainer; coverView is never
    // looked up.
    missingId: {
      id = R.id.leftContainer;
      ConstraintLayout leftContainer = rootView.findViewById(id);
      if (leftContainer == null) {
        break missingId;
      }
      id = R.id.songRank;
      TextView songRank = rootView.findViewById(id);
      if (songRank == null) {
        break missingId;
      }
      id = R.id.songRankPlay;
      SimpleDraweeView songRankPlay = rootView.findViewById(id);
      if (songRankPlay == null) {
        break missingId;
      }
      id = R.id.playIcon;
      ImageView playIcon = rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }
      id = R.id.songInfo;
      ExcludeFontPaddingTextView songInfo = rootView.findViewById(id);
      if (songInfo == null) {
        break missingId;
      }
      id = R.id.musicArtists;
      TextView musicArtists = rootView.findViewById(id);
      if (musicArtists == null) {
        break missingId;
      }
      id = R.id.rightContainer;
      ConstraintLayout rightContainer = rootView.findViewById(id);
      if (rightContainer == null) {
        break missingId;
      }
      id = R.id.coverView;
      SimpleDraweeView coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }
      // The cast assumes the layout's root element is a TvFocusConstraintLayout; a different root
      // class throws ClassCastException here.
      return new TvUiUniItemMusicBinding((TvFocusConstraintLayout) rootView, leftContainer, songRank, songRankPlay, playIcon, songInfo, musicArtists, rightContainer, coverView);
    }
    // Only reached through a break, so id always holds a lookup that returned null;
    // getResourceName gives its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
