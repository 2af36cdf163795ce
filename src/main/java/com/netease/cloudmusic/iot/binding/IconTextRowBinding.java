/*
 * Wraps a row view whose root is a LinearLayout so callers reach its two TVIconImageView children
 * and its ExcludeFontPaddingTextView through typed fields instead of repeated lookups. An instance
 * can only come from bind, which finds each child by ID in a fixed order and stops at the first
 * one that is absent. If a child is absent, bind throws a NullPointerException that names that ID.
 * Otherwise bind hands the views to the private constructor, which only stores them.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.ui.TVIconImageView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class IconTextRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TVIconImageView firstIcon;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by looking up a child,
   * so anything set on it also applies to the root.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ExcludeFontPaddingTextView textView;

  @NonNull
  public final TVIconImageView secondIcon;

  private IconTextRowBinding(@NonNull LinearLayout rootView, @NonNull TVIconImageView firstIcon,
      @NonNull LinearLayout contentLayout, @NonNull ExcludeFontPaddingTextView textView,
      @NonNull TVIconImageView secondIcon) {
    this.rootView = rootView;
    this.firstIcon = firstIcon;
    this.contentLayout = contentLayout;
    this.textView = textView;
    this.secondIcon = secondIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTextRowBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so that after a break the error path names exactly the view
    // that was not found.
    int id;
    missingId: {
      id = R.id.a65;
      TVIconImageView firstIcon = rootView.findViewById(R.id.a65);
      if (firstIcon == null) {
        break missingId;
      }

      // The root view doubles as the content layout; this cast throws ClassCastException, not the
      // NullPointerException below, when the root is not a LinearLayout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.a86;
      ExcludeFontPaddingTextView textView = rootView.findViewById(R.id.a86);
      if (textView == null) {
        break missingId;
      }

      id = R.id.a_o;
      TVIconImageView secondIcon = rootView.findViewById(R.id.a_o);
      if (secondIcon == null) {
        break missingId;
      }

      return new IconTextRowBinding((LinearLayout) rootView, firstIcon, contentLayout, textView,
          secondIcon);
    }
    // Reached only through a break. For example, if the second icon is absent, id still holds
    // R.id.a_o and getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
