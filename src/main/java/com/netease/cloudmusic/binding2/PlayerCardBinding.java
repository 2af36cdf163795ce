/*
 * Binds the ten views of one card layout whose root is a TvFocusConstraintLayout. That root is
 * also exposed as contentLayout, so the card has two references to the same view. inflate creates
 * the layout detached, optionally adds it to parent, and passes the root to bind. bind checks two
 * children, casts the root, then checks the remaining seven children. It returns a fully populated
 * binding or throws naming the first ID it could not find. getRoot and contentLayout therefore
 * always return the same object.
 */
package com.netease.cloudmusic.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusConstraintLayout;
import com.netease.cloudmusic.focus.constants.LayoutIds;
import com.netease.cloudmusic.focus.constants.ViewIds;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;
import com.netease.cloudmusic.ui.NeteaseMusicSimpleDraweeView;

public final class PlayerCardBinding implements ViewBinding {
  @NonNull
  private final TvFocusConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout leftLayout;

  @NonNull
  public final TextView titleView;

  /**
   * This is the root view itself, not a child. Changes made through contentLayout or getRoot act
   * on the same view.
   */
  @NonNull
  public final TvFocusConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final SimpleDraweeView coverView;

  @NonNull
  public final ConstraintLayout badgeLayout;

  @NonNull
  public final ExcludeFontPaddingTextView nameView;

  @NonNull
  public final AppCompatTextView countView;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final NeteaseMusicSimpleDraweeView avatarView;

  private PlayerCardBinding(@NonNull TvFocusConstraintLayout rootView,
      @NonNull ConstraintLayout leftLayout, @NonNull TextView titleView,
      @NonNull TvFocusConstraintLayout contentLayout, @NonNull AppCompatImageView iconView,
      @NonNull SimpleDraweeView coverView, @NonNull ConstraintLayout badgeLayout,
      @NonNull ExcludeFontPaddingTextView nameView, @NonNull AppCompatTextView countView,
      @NonNull ConstraintLayout footerLayout, @NonNull NeteaseMusicSimpleDraweeView avatarView) {
    this.rootView = rootView;
    this.leftLayout = leftLayout;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
    this.iconView = iconView;
    this.coverView = coverView;
    this.badgeLayout = badgeLayout;
    this.nameView = nameView;
    this.countView = countView;
    this.footerLayout = footerLayout;
    this.avatarView = avatarView;
  }

  @Override
  @NonNull
  public TvFocusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the card root rather than parent, which bind needs
    // for its cast.
    View root = inflater.inflate(LayoutIds.playerCard, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, or this throws before binding.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerCardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // leftPanel and cardTitle are checked before the root cast. A missing one of those is reported
    // as a NullPointerException even when the root has the wrong type.
    missingId: {
      id = ViewIds.leftPanel;
      ConstraintLayout leftLayout = rootView.findViewById(id);
      if (leftLayout == null) {
        break missingId;
      }

      id = ViewIds.cardTitle;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The root view doubles as the content layout.
      TvFocusConstraintLayout contentLayout = (TvFocusConstraintLayout) rootView;

      // By this point the root has already been cast. A root that is not a TvFocusConstraintLayout
      // throws ClassCastException even when cardIcon or later views are missing, so their missing
      // IDs are never reported.
      id = ViewIds.cardIcon;
      AppCompatImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.cardCover;
      SimpleDraweeView coverView = rootView.findViewById(id);
      if (coverView == null) {
        break missingId;
      }

      id = ViewIds.badgeContainer;
      ConstraintLayout badgeLayout = rootView.findViewById(id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = ViewIds.cardName;
      ExcludeFontPaddingTextView nameView = rootView.findViewById(id);
      if (nameView == null) {
        break missingId;
      }

      id = ViewIds.cardCount;
      AppCompatTextView countView = rootView.findViewById(id);
      if (countView == null) {
        break missingId;
      }

      id = ViewIds.footerContainer;
      ConstraintLayout footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ViewIds.avatarImage;
      // The result of findViewById is cast to the declared variable type on assignment. A view
      // under avatarImage of another type throws ClassCastException rather than taking the
      // missing-ID path.
      NeteaseMusicSimpleDraweeView avatarView = rootView.findViewById(id);
      if (avatarView == null) {
        break missingId;
      }

      // This repeats the cast already made for contentLayout, so it cannot fail once execution
      // reaches this line.
      return new PlayerCardBinding((TvFocusConstraintLayout) rootView, leftLayout, titleView,
          contentLayout, iconView, coverView, badgeLayout, nameView, countView, footerLayout,
          avatarView);
    }
    // Only reached through a break, when id still holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
