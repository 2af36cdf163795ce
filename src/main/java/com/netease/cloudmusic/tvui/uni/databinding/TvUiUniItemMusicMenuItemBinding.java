/*
 * Provides typed access to a music menu entry: a text background view, an action icon and the
 * icon's name. inflate creates the entry from its layout and calls bind; bind alone can wrap an
 * existing tree. bind finds the three children in order and throws, naming the first id absent, so
 * no half-filled binding is returned.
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
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout tv_ui_uni_item_music_menu_item: each field is the view with the id of its name.
 */
public final class TvUiUniItemMusicMenuItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain View, found by id like the others; bind requires it to exist even though only its View
   * type is used.
   */
  @NonNull
  public final View textBg;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final TextView iconName;

  /**
   * Called only from bind once textBg, actionIcon and iconName have all been found.
   */
  private TvUiUniItemMusicMenuItemBinding(@NonNull ConstraintLayout rootView, @NonNull View textBg, @NonNull ImageView actionIcon, @NonNull TextView iconName) {
    this.rootView = rootView;
    this.textBg = textBg;
    this.actionIcon = actionIcon;
    this.iconName = iconName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvUiUniItemMusicMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvUiUniItemMusicMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.tv_ui_uni_item_music_menu_item, parent, false);
    // The view was inflated without attaching, so this explicit addView is what attaches it; a
    // null parent here throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvUiUniItemMusicMenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each lookup lets the single error path below report exactly which view
      // was missing; e.g. no actionIcon leaves id equal to R.id.actionIcon.
      id = R.id.textBg;
      View textBg = rootView.findViewById(id);
      if (textBg == null) {
        break missingId;
      }
      id = R.id.actionIcon;
      ImageView actionIcon = rootView.findViewById(id);
      if (actionIcon == null) {
        break missingId;
      }
      id = R.id.iconName;
      TextView iconName = rootView.findViewById(id);
      if (iconName == null) {
        break missingId;
      }
      // Requires the layout's root to be a ConstraintLayout; otherwise the cast throws
      // ClassCastException.
      return new TvUiUniItemMusicMenuItemBinding((ConstraintLayout) rootView, textBg, actionIcon, iconName);
    }
    // The resource name of the missing id, such as id/iconName, is appended to the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
