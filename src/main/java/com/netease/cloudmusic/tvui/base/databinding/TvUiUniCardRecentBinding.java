/*
 * Generated view binding for the recent card layout. bind finds image, cardTopBg, title and
 * container by id and wraps them together with the root. It throws if any of them is missing, so
 * holders can use the fields without null checks.
 */
package com.netease.cloudmusic.tvui.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout tv_ui_uni_card_recent: each field is the view with the id of its name.
 */
public final class TvUiUniCardRecentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final View cardTopBg;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout container;

  private TvUiUniCardRecentBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView image, @NonNull View cardTopBg, @NonNull TextView title, @NonNull LinearLayout container) {
    this.rootView = rootView;
    this.image = image;
    this.cardTopBg = cardTopBg;
    this.title = title;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form: the card is built without a parent and stays detached until the caller adds
   * it somewhere.
   */
  @NonNull
  public static TvUiUniCardRecentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvUiUniCardRecentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is created unattached and only added afterwards when asked, so bind always starts
    // from the card's own root view; a true flag with a null parent cannot work.
    View root = inflater.inflate(R.layout.tv_ui_uni_card_recent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvUiUniCardRecentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id is updated before each one so that a break reports
    // exactly which view was absent.
    missingId: {
      id = R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.cardTopBg;
      View cardTopBg = rootView.findViewById(id);
      if (cardTopBg == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }
      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }
      // Assumes the inflated root is a ConstraintLayout; a different root type makes this cast
      // throw.
      return new TvUiUniCardRecentBinding((ConstraintLayout) rootView, image, cardTopBg, title, container);
    }
    // The id is turned into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
