/*
 * Holds the content and title text views and the image view of a layout rooted at a
 * ConstraintLayout. inflate builds the layout without attaching it, adds it to parent only when
 * asked and passes the new root to bind. bind looks up the content, image and title in that order
 * and creates the holder only if all three exist. Otherwise the first missing ID is turned into
 * its resource name and reported in a NullPointerException.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

/**
 * A view binding class for the following layout(s):
 *
 * <ul>
 * <li>{@code fb}</li>
 * </ul>
 */
public final class TextImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ExcludeFontPaddingTextView content;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final ExcludeFontPaddingTextView title;

  private TextImageBinding(@NonNull ConstraintLayout root,
      @NonNull ExcludeFontPaddingTextView content, @NonNull SimpleDraweeView image,
      @NonNull ExcludeFontPaddingTextView title) {
    this.root = root;
    this.content = content;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TextImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the new ConstraintLayout as the view handed to bind, and the parent only
    // supplies layout parameters; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id variable tracks the view under search, so after a break it holds that view's ID;
      // e.g. if content and image are found but title is missing, the message gives the title ID.
      id = R.id.dx;
      ExcludeFontPaddingTextView content = rootView.findViewById(R.id.dx);
      if (content == null) {
        break missingId;
      }

      id = R.id.m1;
      SimpleDraweeView image = rootView.findViewById(R.id.m1);
      if (image == null) {
        break missingId;
      }

      id = androidx.media.R.id.title;
      ExcludeFontPaddingTextView title = rootView.findViewById(androidx.media.R.id.title);
      if (title == null) {
        break missingId;
      }

      // bind only succeeds on the layout's ConstraintLayout root because of this cast.
      return new TextImageBinding((ConstraintLayout) rootView, content, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
