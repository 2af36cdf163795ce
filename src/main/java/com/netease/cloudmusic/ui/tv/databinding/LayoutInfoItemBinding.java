/*
 * Gives callers typed fields for the views of the info-item layout: three
 * ExcludeFontPaddingTextView views, two SimpleDraweeView images, a LinearLayout and a plain View.
 * Either inflate method builds the view tree and hands its root to bind. bind finds each child by
 * id in field order and throws, naming the first id it cannot find. Only bind calls the private
 * constructor, so every field is set once and holds a view found inside the given root.
 */
package com.netease.cloudmusic.ui.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;

/**
 * Binds layout layout_info_item: each field is the view with the id of its name.
 */
public final class LayoutInfoItemBinding implements ViewBinding {
  /**
   * bind casts the root it is given to this type, so a root of any other class throws
   * ClassCastException there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExcludeFontPaddingTextView title;

  @NonNull
  public final ExcludeFontPaddingTextView info;

  @NonNull
  public final ExcludeFontPaddingTextView thirdLineInfo;

  @NonNull
  public final SimpleDraweeView simpleDraweeView;

  @NonNull
  public final SimpleDraweeView podcastCover;

  @NonNull
  public final LinearLayout rightArea;

  @NonNull
  public final View extraBottomSpace;

  private LayoutInfoItemBinding(@NonNull ConstraintLayout rootView, @NonNull ExcludeFontPaddingTextView title, @NonNull ExcludeFontPaddingTextView info, @NonNull ExcludeFontPaddingTextView thirdLineInfo, @NonNull SimpleDraweeView simpleDraweeView, @NonNull SimpleDraweeView podcastCover, @NonNull LinearLayout rightArea, @NonNull View extraBottomSpace) {
    this.rootView = rootView;
    this.title = title;
    this.info = info;
    this.thirdLineInfo = thirdLineInfo;
    this.simpleDraweeView = simpleDraweeView;
    this.podcastCover = podcastCover;
    this.rightArea = rightArea;
    this.extraBottomSpace = extraBottomSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent layout params and is not attached anywhere.
   */
  @NonNull
  public static LayoutInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInfoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false means the call returns the layout's own root rather than the parent, which is
    // what bind needs; the parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.layout_info_item, parent, false);
    // When this is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInfoItemBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it is the id of the missing view.
    int id;
    // Any failed lookup breaks out of this block to the throw below. Only when all seven views are
    // found does control reach the return.
    missingId: {
      id = R.id.title;
      ExcludeFontPaddingTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }
      id = R.id.info;
      ExcludeFontPaddingTextView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }
      id = R.id.thirdLineInfo;
      ExcludeFontPaddingTextView thirdLineInfo = rootView.findViewById(id);
      if (thirdLineInfo == null) {
        break missingId;
      }
      id = R.id.simpleDraweeView;
      SimpleDraweeView simpleDraweeView = rootView.findViewById(id);
      if (simpleDraweeView == null) {
        break missingId;
      }
      id = R.id.podcastCover;
      SimpleDraweeView podcastCover = rootView.findViewById(id);
      if (podcastCover == null) {
        break missingId;
      }
      id = R.id.rightArea;
      LinearLayout rightArea = rootView.findViewById(id);
      if (rightArea == null) {
        break missingId;
      }
      id = R.id.extraBottomSpace;
      View extraBottomSpace = rootView.findViewById(id);
      if (extraBottomSpace == null) {
        break missingId;
      }
      return new LayoutInfoItemBinding((ConstraintLayout) rootView, title, info, thirdLineInfo, simpleDraweeView, podcastCover, rightArea, extraBottomSpace);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
