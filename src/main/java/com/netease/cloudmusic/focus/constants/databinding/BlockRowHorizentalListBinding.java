/*
 * Holds the views of the block row layout, found once by id and kept in final fields. These are a
 * header with its name and info, an activity card with its name and image, and a horizontal grid
 * list. The private constructor sets every field, so a binding exists only when bind has found all
 * eight views. Both inflate overloads end in bind, which throws and names the first view that is
 * absent.
 */
package com.netease.cloudmusic.focus.constants.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.TvHorizontalGridView;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout block_row_horizental_list: each field is the view with the id of its name.
 */
public final class BlockRowHorizentalListBinding implements ViewBinding {
  /**
   * The inflated root. bind casts the view it gets to ConstraintLayout only after all lookups
   * succeed, so a root of another type throws ClassCastException at that point.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout headContainer;

  @NonNull
  public final TextView blockName;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final ConstraintLayout leftActivityContainer;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView activityName;

  /**
   * Typed as Fresco's SimpleDraweeView. The generic findViewById result is cast on assignment in
   * bind, so the view with id activityCardImage must be one, or bind throws ClassCastException.
   */
  @NonNull
  public final SimpleDraweeView activityCardImage;

  /**
   * Same cast rule: the view with id rowList must be a TvHorizontalGridView or a subclass of it.
   */
  @NonNull
  public final TvHorizontalGridView rowList;

  private BlockRowHorizentalListBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout headContainer, @NonNull TextView blockName, @NonNull LinearLayout infoLayout, @NonNull ConstraintLayout leftActivityContainer, @NonNull ConstraintLayout container, @NonNull TextView activityName, @NonNull SimpleDraweeView activityCardImage, @NonNull TvHorizontalGridView rowList) {
    this.rootView = rootView;
    this.headContainer = headContainer;
    this.blockName = blockName;
    this.infoLayout = infoLayout;
    this.leftActivityContainer = leftActivityContainer;
    this.container = container;
    this.activityName = activityName;
    this.activityCardImage = activityCardImage;
    this.rowList = rowList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockRowHorizentalListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockRowHorizentalListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach set to false even when attaching, and addView below does the attaching.
    // Inflating with true would return parent instead of the layout's own root, and bind would
    // then run on the wrong view.
    View root = inflater.inflate(R.layout.block_row_horizental_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockRowHorizentalListBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups in field order, and the first null breaks out with id still holding that
    // view's id. For example, if only rowList is missing, the seven before it pass and the message
    // names rowList.
    missingId: {
      id = R.id.headContainer;
      ConstraintLayout headContainer = rootView.findViewById(id);
      if (headContainer == null) {
        break missingId;
      }
      id = R.id.blockName;
      TextView blockName = rootView.findViewById(id);
      if (blockName == null) {
        break missingId;
      }
      id = R.id.infoLayout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }
      id = R.id.leftActivityContainer;
      ConstraintLayout leftActivityContainer = rootView.findViewById(id);
      if (leftActivityContainer == null) {
        break missingId;
      }
      // container is a generic id. findViewById returns the first view with that id in the tree,
      // root included, so a nested view using the same id would be taken instead.
      id = R.id.container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }
      id = R.id.activityName;
      TextView activityName = rootView.findViewById(id);
      if (activityName == null) {
        break missingId;
      }
      id = R.id.activityCardImage;
      SimpleDraweeView activityCardImage = rootView.findViewById(id);
      if (activityCardImage == null) {
        break missingId;
      }
      id = R.id.rowList;
      TvHorizontalGridView rowList = rootView.findViewById(id);
      if (rowList == null) {
        break missingId;
      }
      return new BlockRowHorizentalListBinding((ConstraintLayout) rootView, headContainer, blockName, infoLayout, leftActivityContainer, container, activityName, activityCardImage, rowList);
    }
    // Reached only by a break; the message is the fixed text followed by the package:type/entry
    // name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
