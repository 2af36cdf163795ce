/*
 * Binds the card_item layout: a ConstraintLayout root holding a cover image, a second image and
 * three text views. inflate creates the view tree and hands its root to bind, which finds each
 * child by ID and either returns a binding holding them all or throws naming the first missing ID.
 * The root is also exposed as container, so container and getRoot refer to the same view.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media.R;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

public final class CardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final SimpleDraweeView cover;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final ExcludeFontPaddingTextView primaryText;

  @NonNull
  public final ExcludeFontPaddingTextView secondaryText;

  @NonNull
  public final ExcludeFontPaddingTextView title;

  private CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull SimpleDraweeView cover, @NonNull AppCompatImageView image,
      @NonNull ExcludeFontPaddingTextView primaryText,
      @NonNull ExcludeFontPaddingTextView secondaryText,
      @NonNull ExcludeFontPaddingTextView title) {
    this.rootView = rootView;
    this.container = container;
    this.cover = cover;
    this.image = image;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params, and it
    // returns the card root rather than the parent, which is what bind needs; passing true here
    // would hand bind the parent view instead.
    View root = inflater.inflate(com.netease.cloudmusic.tv.R.layout.card_item, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    // On the first required view that is missing, break out and report its resource name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error below.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // This ID and the title ID below come from the imported androidx.media R class, while the
      // other three are written with the app's full R path; findViewById matches only on the
      // integer value.
      id = R.id.icon;
      SimpleDraweeView cover = rootView.findViewById(id);
      if (cover == null) {
        break missingId;
      }

      id = com.netease.cloudmusic.tv.R.id.cardImage;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = com.netease.cloudmusic.tv.R.id.itemPrimaryText;
      ExcludeFontPaddingTextView primaryText = rootView.findViewById(id);
      if (primaryText == null) {
        break missingId;
      }

      id = com.netease.cloudmusic.tv.R.id.itemSecondaryText;
      ExcludeFontPaddingTextView secondaryText = rootView.findViewById(id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.title;
      ExcludeFontPaddingTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new CardItemBinding((ConstraintLayout) rootView, container, cover, image, primaryText,
          secondaryText, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
