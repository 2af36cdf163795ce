/*
 * Gives typed access to an icon image view and a text view that are inflated directly into a
 * container supplied by the caller. The container itself becomes the root: inflate adds the
 * layout's content to parent and then binds against parent, so the holder's root is the caller's
 * view and not a newly inflated one.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;

/**
 * A view binding class for the following layout(s):
 *
 * <ul>
 * <li>{@code os}</li>
 * </ul>
 */
public final class IconTextBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView text;

  private IconTextBinding(@NonNull View root, @NonNull AppCompatImageView icon,
      @NonNull AppCompatTextView text) {
    this.root = root;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static IconTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is mandatory because the layout's views are added into it and it becomes the root; a
    // null parent fails at once with a NullPointerException whose message is just the parameter
    // name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the content to parent immediately, so no separate addView
    // step follows.
    inflater.inflate(R.layout.os, parent);
    return bind(parent);
  }

  @NonNull
  public static IconTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup sets id first, so after a failed lookup the error names whichever of the icon
      // or text IDs was absent.
      id = R.id.v7;
      AppCompatImageView icon = rootView.findViewById(R.id.v7);
      if (icon == null) {
        break missingId;
      }

      id = R.id.v8;
      AppCompatTextView text = rootView.findViewById(R.id.v8);
      if (text == null) {
        break missingId;
      }

      return new IconTextBinding(rootView, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
