/*
 * Holds typed references to the views of one layout: a ConstraintLayout root with a content
 * TextView, an image view and a title TextView. inflate creates the layout detached, adds it to
 * the parent only on request, then hands the new root to bind. bind looks up each child by ID and
 * builds the holder only when all three are found. A missing child ends the search and causes a
 * NullPointerException that names the resource of the ID that failed.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.R;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A view binding class for the following layout(s):
 *
 * <ul>
 * <li>{@code ca}</li>
 * </ul>
 */
public final class ContentImageTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView content;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TextView title;

  private ContentImageTitleBinding(@NonNull ConstraintLayout root, @NonNull TextView content,
      @NonNull SimpleDraweeView image, @NonNull TextView title) {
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
  public static ContentImageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned View as the layout's own root rather
    // than the parent, which is what bind needs; because attaching happens afterwards, a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(com.netease.cloudmusic.tv.R.layout.ca, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentImageTitleBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the ID being searched, so when a break leaves the block, id
    // names the first missing view; e.g. if content is found but image is not, the message reports
    // the image ID.
    missingId: {
      id = R.id.content;
      TextView content = rootView.findViewById(R.id.content);
      if (content == null) {
        break missingId;
      }

      id = androidx.leanback.tab.R.id.image;
      SimpleDraweeView image = rootView.findViewById(androidx.leanback.tab.R.id.image);
      if (image == null) {
        break missingId;
      }

      id = androidx.media.R.id.title;
      TextView title = rootView.findViewById(androidx.media.R.id.title);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the passed view is the layout's ConstraintLayout root; any other view
      // type fails here with a ClassCastException.
      return new ContentImageTitleBinding((ConstraintLayout) rootView, content, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
