/*
 * Wraps R.layout.tv_main_no_lyric_player so its three TextViews, one FrameLayout and one ImageView
 * are reachable as final fields with no further lookups. inflate creates the tree without
 * attaching it through the inflater, then hands the root to bind. bind fills the fields in
 * declaration order and stops at the first id whose view is absent, turning that id into the error
 * message.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout tv_main_no_lyric_player: each field is the view with the id of its name.
 */
public final class TvMainNoLyricPlayerBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout, so the layout root must be of that class for bind
   * to succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lySongName;
  @NonNull
  public final TextView lySingerName;
  @NonNull
  public final FrameLayout flNoLyric;
  @NonNull
  public final TextView lyNoLyricView;
  @NonNull
  public final ImageView icon;

  private TvMainNoLyricPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView lySongName, @NonNull TextView lySingerName, @NonNull FrameLayout flNoLyric, @NonNull TextView lyNoLyricView, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.lySongName = lySongName;
    this.lySingerName = lySingerName;
    this.flNoLyric = flNoLyric;
    this.lyNoLyricView = lyNoLyricView;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvMainNoLyricPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so this form cannot throw from addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvMainNoLyricPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false and adding the root afterwards guarantees bind gets the layout
    // root, never the parent. A null parent with attachToParent true throws from addView.
    View root = inflater.inflate(R.layout.tv_main_no_lyric_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvMainNoLyricPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lySongName;
      TextView lySongName = rootView.findViewById(id);
      if (lySongName == null) {
        break missingId;
      }
      id = R.id.lySingerName;
      TextView lySingerName = rootView.findViewById(id);
      if (lySingerName == null) {
        break missingId;
      }
      id = R.id.flNoLyric;
      // A view under this id that is not a FrameLayout fails the assignment's implicit cast with
      // ClassCastException, not the missing-view exception.
      FrameLayout flNoLyric = rootView.findViewById(id);
      if (flNoLyric == null) {
        break missingId;
      }
      id = R.id.lyNoLyricView;
      TextView lyNoLyricView = rootView.findViewById(id);
      if (lyNoLyricView == null) {
        break missingId;
      }
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }
      // Reached only when all five lookups returned non-null, and the constructor arguments follow
      // the same order as the fields.
      return new TvMainNoLyricPlayerBinding((ConstraintLayout) rootView, lySongName, lySingerName, flNoLyric, lyNoLyricView, icon);
    }
    // Example: if flNoLyric is absent after lySongName and lySingerName were found, id is
    // R.id.flNoLyric here and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
