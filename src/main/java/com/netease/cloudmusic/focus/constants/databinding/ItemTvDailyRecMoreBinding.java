/*
 * Holds the more icon and the title of the daily recommendation more item, whose root is a
 * FrameLayout, found once by bind. Both inflate overloads pass the inflated root to bind. bind
 * checks the icon and then the title, and throws on the first one missing.
 */
package com.netease.cloudmusic.focus.constants.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout item_tv_daily_rec_more: each field is the view with the id of its name.
 */
public final class ItemTvDailyRecMoreBinding implements ViewBinding {
  /**
   * The root here is a FrameLayout, so bind's cast fails with ClassCastException for any other
   * root type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView moreIcon;

  @NonNull
  public final TextView title;

  private ItemTvDailyRecMoreBinding(@NonNull FrameLayout rootView, @NonNull ImageView moreIcon, @NonNull TextView title) {
    this.rootView = rootView;
    this.moreIcon = moreIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvDailyRecMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller adds getRoot to a parent
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTvDailyRecMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tv_daily_rec_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTvDailyRecMoreBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress: a missing moreIcon reports R.id.moreIcon and skips the
    // title lookup entirely.
    missingId: {
      id = R.id.moreIcon;
      ImageView moreIcon = rootView.findViewById(id);
      if (moreIcon == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }
      return new ItemTvDailyRecMoreBinding((FrameLayout) rootView, moreIcon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
