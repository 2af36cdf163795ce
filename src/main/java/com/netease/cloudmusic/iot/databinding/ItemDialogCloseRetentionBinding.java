/*
 * Exposes the title, subtitle, two images and right-hand container of an inflated
 * item_dialog_close_retention row as final fields. bind walks the five ids in a fixed order and
 * throws on the first one it cannot find, so a constructed instance has every field set. The
 * inflate methods create the view tree and then delegate to bind.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

public final class ItemDialogCloseRetentionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemSubtitle;

  @NonNull
  public final SimpleDraweeView leftImage;

  @NonNull
  public final SimpleDraweeView rightImage;

  @NonNull
  public final FrameLayout rightContainer;

  private ItemDialogCloseRetentionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView itemTitle, @NonNull TextView itemSubtitle, @NonNull SimpleDraweeView leftImage, @NonNull SimpleDraweeView rightImage, @NonNull FrameLayout rightContainer) {
    this.rootView = rootView;
    this.itemTitle = itemTitle;
    this.itemSubtitle = itemSubtitle;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.rightContainer = rightContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDialogCloseRetentionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDialogCloseRetentionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here so the returned view is the row's own root. When attachToParent
    // is true the code adds it itself, which needs a non-null parent or parent.addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_dialog_close_retention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDialogCloseRetentionBinding bind(@NonNull View rootView) {
    // Records the id being looked up. On failure it is the first of itemTitle, itemSubtitle,
    // leftImage, rightImage and rightContainer, in that order, that findViewById could not find.
    int id;
    missingId: {
      id = R.id.itemTitle;
      TextView itemTitle = rootView.findViewById(id);
      if (itemTitle == null) {
        break missingId;
      }
      id = R.id.itemSubtitle;
      TextView itemSubtitle = rootView.findViewById(id);
      if (itemSubtitle == null) {
        break missingId;
      }
      id = R.id.leftImage;
      SimpleDraweeView leftImage = rootView.findViewById(id);
      if (leftImage == null) {
        break missingId;
      }
      id = R.id.rightImage;
      SimpleDraweeView rightImage = rootView.findViewById(id);
      if (rightImage == null) {
        break missingId;
      }
      id = R.id.rightContainer;
      FrameLayout rightContainer = rootView.findViewById(id);
      if (rightContainer == null) {
        break missingId;
      }
      // Reached only once all five lookups have succeeded. The cast requires rootView itself to be
      // a ConstraintLayout.
      return new ItemDialogCloseRetentionBinding((ConstraintLayout) rootView, itemTitle, itemSubtitle, leftImage, rightImage, rightContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
