/*
 * Wraps the music_item_view layout: a ConstraintLayout root with two required TextViews,
 * musicTitle and musicArtists. inflate builds the tree and bind resolves both children by id,
 * returning a binding only when both exist and otherwise throwing.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout music_item_view: each field is the view with the id of its name.
 */
public final class MusicItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView musicTitle;
  @NonNull
  public final TextView musicArtists;

  /**
   * Private, so every instance has passed bind's two lookups.
   */
  private MusicItemViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView musicTitle, @NonNull TextView musicArtists) {
    this.rootView = rootView;
    this.musicTitle = musicTitle;
    this.musicArtists = musicArtists;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, is returned; attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.music_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicItemViewBinding bind(@NonNull View rootView) {
    int id;
    // musicTitle is checked first, so if both are missing the error names musicTitle.
    missingId: {
      id = R.id.musicTitle;
      TextView musicTitle = rootView.findViewById(id);
      if (musicTitle == null) {
        break missingId;
      }
      id = R.id.musicArtists;
      TextView musicArtists = rootView.findViewById(id);
      if (musicArtists == null) {
        break missingId;
      }
      // The root cast throws ClassCastException for a top element that is not a ConstraintLayout.
      return new MusicItemViewBinding((ConstraintLayout) rootView, musicTitle, musicArtists);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
