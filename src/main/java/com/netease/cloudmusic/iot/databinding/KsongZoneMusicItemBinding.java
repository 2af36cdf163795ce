/*
 * Binds one ksong_zone_music_item row, whose root is a TvFocusConstraintLayout holding an inner
 * ConstraintLayout, an index text, an icon and an info text. bind checks the four children in that
 * order before building the instance, and the inflate methods route through it as well.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusConstraintLayout;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout ksong_zone_music_item: each field is the view with the id of its name.
 */
public final class KsongZoneMusicItemBinding implements ViewBinding {
  /**
   * Typed as TvFocusConstraintLayout, so getRoot hands callers that class directly instead of a
   * plain ConstraintLayout.
   */
  @NonNull
  private final TvFocusConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout musicItem;

  @NonNull
  public final TextView musicIndex;

  @NonNull
  public final SimpleDraweeView musicIcon;

  @NonNull
  public final TextView musicInfo;

  private KsongZoneMusicItemBinding(@NonNull TvFocusConstraintLayout rootView, @NonNull ConstraintLayout musicItem, @NonNull TextView musicIndex, @NonNull SimpleDraweeView musicIcon, @NonNull TextView musicInfo) {
    this.rootView = rootView;
    this.musicItem = musicItem;
    this.musicIndex = musicIndex;
    this.musicIcon = musicIcon;
    this.musicInfo = musicInfo;
  }

  @Override
  @NonNull
  public TvFocusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KsongZoneMusicItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KsongZoneMusicItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but attachToRoot false gives the row layout parameters from that
    // parent, while leaving the add to the caller's attachToParent choice.
    View root = inflater.inflate(R.layout.ksong_zone_music_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KsongZoneMusicItemBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. If musicIcon is missing, for example, musicItem and
    // musicIndex have already passed and the exception names musicIcon.
    int id;
    missingId: {
      id = R.id.musicItem;
      ConstraintLayout musicItem = rootView.findViewById(id);
      if (musicItem == null) {
        break missingId;
      }
      id = R.id.musicIndex;
      TextView musicIndex = rootView.findViewById(id);
      if (musicIndex == null) {
        break missingId;
      }
      id = R.id.musicIcon;
      SimpleDraweeView musicIcon = rootView.findViewById(id);
      if (musicIcon == null) {
        break missingId;
      }
      id = R.id.musicInfo;
      TextView musicInfo = rootView.findViewById(id);
      if (musicInfo == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the row's root is not a TvFocusConstraintLayout,
      // even though all four children were found.
      return new KsongZoneMusicItemBinding((TvFocusConstraintLayout) rootView, musicItem, musicIndex, musicIcon, musicInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
