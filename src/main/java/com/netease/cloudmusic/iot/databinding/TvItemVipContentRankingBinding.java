/*
 * Binds one ranking card from tv_item_vip_content_ranking: an image, a plain View under
 * officialBottom, the board's name and info, and three song and artist text pairs numbered 1 to 3.
 * inflate produces the card's LinearLayout root and passes it to bind. bind resolves the ten views
 * in a fixed order and stores them. Any missing view makes bind throw instead of returning a
 * partly filled card.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout tv_item_vip_content_ranking: each field is the view with the id of its name.
 */
public final class TvItemVipContentRankingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  /**
   * Typed only as View, since nothing more specific is needed from it here.
   */
  @NonNull
  public final View officialBottom;

  @NonNull
  public final TextView boardName;

  @NonNull
  public final TextView boardInfo;

  /**
   * Entries 1 to 3 are separate fields, not a list, so each rank's song and artist are set through
   * their own pair.
   */
  @NonNull
  public final TextView songName1;

  @NonNull
  public final TextView artistName1;

  @NonNull
  public final TextView songName2;

  @NonNull
  public final TextView artistName2;

  @NonNull
  public final TextView songName3;

  @NonNull
  public final TextView artistName3;

  private TvItemVipContentRankingBinding(@NonNull LinearLayout rootView, @NonNull SimpleDraweeView image, @NonNull View officialBottom, @NonNull TextView boardName, @NonNull TextView boardInfo, @NonNull TextView songName1, @NonNull TextView artistName1, @NonNull TextView songName2, @NonNull TextView artistName2, @NonNull TextView songName3, @NonNull TextView artistName3) {
    this.rootView = rootView;
    this.image = image;
    this.officialBottom = officialBottom;
    this.boardName = boardName;
    this.boardInfo = boardInfo;
    this.songName1 = songName1;
    this.artistName1 = artistName1;
    this.songName2 = songName2;
    this.artistName2 = artistName2;
    this.songName3 = songName3;
    this.artistName3 = artistName3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvItemVipContentRankingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root stays detached and the null parent is never used.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvItemVipContentRankingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent gives the root matching layout params, but attachToRoot false keeps the returned
    // view the card root; when attachToParent is true a null parent fails at addView.
    View root = inflater.inflate(R.layout.tv_item_vip_content_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvItemVipContentRankingBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run image, officialBottom, boardName, boardInfo, then song and artist for ranks
    // 1, 2 and 3. Since id is set first each time, a card lacking songName2 breaks out with id
    // equal to R.id.songName2.
    missingId: {
      id = R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.officialBottom;
      View officialBottom = rootView.findViewById(id);
      if (officialBottom == null) {
        break missingId;
      }
      id = R.id.boardName;
      TextView boardName = rootView.findViewById(id);
      if (boardName == null) {
        break missingId;
      }
      id = R.id.boardInfo;
      TextView boardInfo = rootView.findViewById(id);
      if (boardInfo == null) {
        break missingId;
      }
      id = R.id.songName1;
      TextView songName1 = rootView.findViewById(id);
      if (songName1 == null) {
        break missingId;
      }
      id = R.id.artistName1;
      TextView artistName1 = rootView.findViewById(id);
      if (artistName1 == null) {
        break missingId;
      }
      id = R.id.songName2;
      TextView songName2 = rootView.findViewById(id);
      if (songName2 == null) {
        break missingId;
      }
      id = R.id.artistName2;
      TextView artistName2 = rootView.findViewById(id);
      if (artistName2 == null) {
        break missingId;
      }
      id = R.id.songName3;
      TextView songName3 = rootView.findViewById(id);
      if (songName3 == null) {
        break missingId;
      }
      id = R.id.artistName3;
      TextView artistName3 = rootView.findViewById(id);
      if (artistName3 == null) {
        break missingId;
      }
      // Throws ClassCastException if the root is not a LinearLayout.
      return new TvItemVipContentRankingBinding((LinearLayout) rootView, image, officialBottom, boardName, boardInfo, songName1, artistName1, songName2, artistName2, songName3, artistName3);
    }
    // The name, not the bare number, goes into the message so the missing view can be found in the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
