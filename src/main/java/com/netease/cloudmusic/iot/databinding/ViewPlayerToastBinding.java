/*
 * Binds view_player_toast, an icon and a title text added directly into a caller's parent, which
 * becomes the binding's root. inflate rejects a null parent, attaches the views, then binds over
 * the parent. bind looks up the icon first, then the title, and throws naming the first absent id.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds merge layout view_player_toast (inflated into its parent): each field is the view with the id of its name.
 */
public final class ViewPlayerToastBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView hintToastTitle;

  private ViewPlayerToastBinding(@NonNull View rootView, @NonNull ImageView icon, @NonNull TextView hintToastTitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.hintToastTitle = hintToastTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayerToastBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Fails early with NullPointerException "parent", since a merge layout has to be attached to a
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_player_toast, parent);
    // Lookups run over the entire parent, so any earlier view there with id icon or hintToastTitle
    // would be found instead of the new one.
    return bind(parent);
  }

  @NonNull
  public static ViewPlayerToastBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned ahead of each lookup so the exception below reports the view actually
    // missing.
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }
      id = R.id.hintToastTitle;
      TextView hintToastTitle = rootView.findViewById(id);
      if (hintToastTitle == null) {
        break missingId;
      }
      return new ViewPlayerToastBinding(rootView, icon, hintToastTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
