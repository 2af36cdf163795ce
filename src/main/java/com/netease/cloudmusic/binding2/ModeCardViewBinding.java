/*
 * Wraps an inflated play-mode card so callers reach its six child views through fields instead of
 * repeated lookups. Both inflate overloads build the view tree detached, attach it only on
 * request, and hand the root to bind. Bind finds each child by id in a fixed order and either
 * returns a complete binding or throws, so a constructed instance never holds a missing child.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout mode_card_view: each field is the view with the id of its name.
 */
public final class ModeCardViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final TextView titleItemPlayModeCard;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final ImageView selectedIc;

  @NonNull
  public final ImageView vipIcon;

  @NonNull
  public final ProgressBar progressBar;

  private ModeCardViewBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout progressContainer, @NonNull TextView titleItemPlayModeCard, @NonNull ImageView badgeIcon, @NonNull ImageView selectedIc, @NonNull ImageView vipIcon, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressContainer = progressContainer;
    this.titleItemPlayModeCard = titleItemPlayModeCard;
    this.badgeIcon = badgeIcon;
    this.selectedIc = selectedIc;
    this.vipIcon = vipIcon;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModeCardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModeCardViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach false lets the parent shape the root's layout params while bind
    // still receives the card root; attaching during inflation would return the parent instead. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.mode_card_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModeCardViewBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labeled block skips the return and lands on the throw with id still
    // holding the lookup that failed, so lookup order decides the message: with badgeIcon and
    // vipIcon both absent, it names badgeIcon.
    missingId: {
      id = R.id.progressContainer;
      FrameLayout progressContainer = rootView.findViewById(id);
      if (progressContainer == null) {
        break missingId;
      }
      id = R.id.titleItemPlayModeCard;
      TextView titleItemPlayModeCard = rootView.findViewById(id);
      if (titleItemPlayModeCard == null) {
        break missingId;
      }
      id = R.id.badgeIcon;
      ImageView badgeIcon = rootView.findViewById(id);
      if (badgeIcon == null) {
        break missingId;
      }
      id = R.id.selectedIc;
      ImageView selectedIc = rootView.findViewById(id);
      if (selectedIc == null) {
        break missingId;
      }
      id = R.id.vipIcon;
      ImageView vipIcon = rootView.findViewById(id);
      if (vipIcon == null) {
        break missingId;
      }
      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }
      // The root cast runs last and throws ClassCastException unless the view passed in is a
      // ConstraintLayout.
      return new ModeCardViewBinding((ConstraintLayout) rootView, progressContainer, titleItemPlayModeCard, badgeIcon, selectedIc, vipIcon, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
