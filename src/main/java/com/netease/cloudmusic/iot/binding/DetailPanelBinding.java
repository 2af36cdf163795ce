/*
 * Holds typed references to the eighteen child views of a ConstraintLayout-rooted panel: buttons,
 * icon views, cover and avatar images, and text fields. The class offers only bind, so the view
 * must be inflated elsewhere and passed in. bind looks up every child by id in a fixed order and
 * builds the holder only when all are found. All fields are final and set once in the private
 * constructor, so a binding never changes which views it points to.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.CoverIconView;
import com.netease.cloudmusic.app.ui.TVFixedButton;
import com.netease.cloudmusic.app.ui.TVIconImageView;
import com.netease.cloudmusic.tv.R;

public final class DetailPanelBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TVFixedButton atmosphereListen;

  @NonNull
  public final TVIconImageView collect;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final View playAllMV;

  @NonNull
  public final CoverIconView coverIcon;

  @NonNull
  public final TextView creatorName;

  @NonNull
  public final TextView description;

  @NonNull
  public final TVIconImageView detailsBtn;

  @NonNull
  public final TVFixedButton heartBeat;

  @NonNull
  public final SimpleDraweeView avatar;

  @NonNull
  public final TextView musicCount;

  @NonNull
  public final TVFixedButton playAll;

  @NonNull
  public final TVFixedButton pauseButton;

  @NonNull
  public final TVFixedButton playAllKSong;

  @NonNull
  public final TextView playCount;

  @NonNull
  public final View playCountBackground;

  @NonNull
  public final TextView playlistName;

  @NonNull
  public final View coverBg;

  /**
   * Private, so bind is the only way to build one, and bind has already checked every argument for
   * null.
   */
  private DetailPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TVFixedButton atmosphereListen,
      @NonNull TVIconImageView collect, @NonNull SimpleDraweeView cover, @NonNull View playAllMV,
      @NonNull CoverIconView coverIcon, @NonNull TextView creatorName, @NonNull TextView description,
      @NonNull TVIconImageView detailsBtn, @NonNull TVFixedButton heartBeat,
      @NonNull SimpleDraweeView avatar, @NonNull TextView musicCount, @NonNull TVFixedButton playAll,
      @NonNull TVFixedButton pauseButton, @NonNull TVFixedButton playAllKSong,
      @NonNull TextView playCount, @NonNull View playCountBackground, @NonNull TextView playlistName,
      @NonNull View coverBg) {
    this.rootView = rootView;
    this.atmosphereListen = atmosphereListen;
    this.collect = collect;
    this.cover = cover;
    this.playAllMV = playAllMV;
    this.coverIcon = coverIcon;
    this.creatorName = creatorName;
    this.description = description;
    this.detailsBtn = detailsBtn;
    this.heartBeat = heartBeat;
    this.avatar = avatar;
    this.musicCount = musicCount;
    this.playAll = playAll;
    this.pauseButton = pauseButton;
    this.playAllKSong = playAllKSong;
    this.playCount = playCount;
    this.playCountBackground = playCountBackground;
    this.playlistName = playlistName;
    this.coverBg = coverBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * findViewById searches rootView and all its descendants, so each id must be present somewhere
   * in that subtree; when an id appears more than once, the first view found in the depth-first
   * search is taken.
   */
  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Order matters only for failures: if several ids are absent, the message names the earliest
      // one in this sequence; with both collect and playAll missing, for example, it names
      // collect's id.
      id = R.id.dt;
      // findViewById is generic, so its result is cast to the declared type on assignment; a view
      // of the wrong class with this id throws ClassCastException rather than reaching the
      // missing-id path.
      TVFixedButton atmosphereListen = rootView.findViewById(id);
      if (atmosphereListen == null) {
        break missingId;
      }

      id = R.id.jv;
      TVIconImageView collect = rootView.findViewById(id);
      if (collect == null) {
        break missingId;
      }

      id = R.id.m1;
      SimpleDraweeView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.m5;
      // playAllMV and playCountBackground are typed as plain View, so any view class carrying these ids is
      // accepted.
      View playAllMV = rootView.findViewById(id);
      if (playAllMV == null) {
        break missingId;
      }

      id = R.id.m3;
      CoverIconView coverIcon = rootView.findViewById(id);
      if (coverIcon == null) {
        break missingId;
      }

      id = R.id.m_;
      TextView creatorName = rootView.findViewById(id);
      if (creatorName == null) {
        break missingId;
      }

      id = R.id.nf;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.ny;
      TVIconImageView detailsBtn = rootView.findViewById(id);
      if (detailsBtn == null) {
        break missingId;
      }

      id = R.id.ux;
      TVFixedButton heartBeat = rootView.findViewById(id);
      if (heartBeat == null) {
        break missingId;
      }

      id = R.id.ye;
      SimpleDraweeView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.a4v;
      TextView musicCount = rootView.findViewById(id);
      if (musicCount == null) {
        break missingId;
      }

      id = R.id.a97;
      TVFixedButton playAll = rootView.findViewById(id);
      if (playAll == null) {
        break missingId;
      }

      id = R.id.a98;
      TVFixedButton pauseButton = rootView.findViewById(id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.a99;
      TVFixedButton playAllKSong = rootView.findViewById(id);
      if (playAllKSong == null) {
        break missingId;
      }

      id = R.id.a9b;
      TextView playCount = rootView.findViewById(id);
      if (playCount == null) {
        break missingId;
      }

      id = R.id.a9c;
      View playCountBackground = rootView.findViewById(id);
      if (playCountBackground == null) {
        break missingId;
      }

      id = R.id.a_d;
      TextView playlistName = rootView.findViewById(id);
      if (playlistName == null) {
        break missingId;
      }

      // coverBg is also typed as a plain View, so this check only tests that the id exists, not
      // what class the view is.
      id = R.id.cover_bg;
      View coverBg = rootView.findViewById(id);
      if (coverBg == null) {
        break missingId;
      }

      // The cast assumes the root itself is a ConstraintLayout; any other root type throws
      // ClassCastException even after every child was found.
      return new DetailPanelBinding((ConstraintLayout) rootView, atmosphereListen, collect, cover, playAllMV,
          coverIcon, creatorName, description, detailsBtn, heartBeat, avatar, musicCount, playAll,
          pauseButton, playAllKSong, playCount, playCountBackground, playlistName, coverBg);
    }
    // getResourceName returns the full package:type/entry name for the id, and that name is what
    // the message shows.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
