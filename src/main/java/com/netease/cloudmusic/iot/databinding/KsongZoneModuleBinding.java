/*
 * Gives typed access to the views of an inflated ksong_zone_module layout, which the field names
 * group into a billboard area, a record area and an action row. Construction happens only in bind,
 * which checks fourteen child ids one after another and throws on the first one missing, so a
 * caller holding an instance can use every field without null checks. The two inflate methods
 * create the tree and then call bind, while a caller with an existing view calls bind itself.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout ksong_zone_module: each field is the view with the id of its name.
 */
public final class KsongZoneModuleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so only View methods are available on it without a cast. The same
   * holds for ksongRecordBackground and ksongRecordShade.
   */
  @NonNull
  public final View ksongBillBoardBackground;

  /**
   * The two title areas are ConstraintLayouts in their own right. bind finds them anywhere among
   * rootView's descendants, since findViewById searches the whole subtree.
   */
  @NonNull
  public final ConstraintLayout billboardTitleArea;

  @NonNull
  public final SimpleDraweeView billboardName;

  @NonNull
  public final TextView billBoardMore;

  /**
   * A LinearLayout, so any list rows are plain children of it. bind only checks that it exists,
   * not what it contains.
   */
  @NonNull
  public final LinearLayout billBoardList;

  @NonNull
  public final View ksongRecordBackground;

  @NonNull
  public final ConstraintLayout recordTitleArea;

  @NonNull
  public final TextView recordMore;

  @NonNull
  public final LinearLayout recordList;

  /**
   * Bound like every other field, so the layout must contain it whether or not it is shown.
   */
  @NonNull
  public final TextView recordEmpty;

  @NonNull
  public final View ksongRecordShade;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final TextView chooseSong;

  @NonNull
  public final TextView chooseSinger;

  private KsongZoneModuleBinding(@NonNull ConstraintLayout rootView, @NonNull View ksongBillBoardBackground, @NonNull ConstraintLayout billboardTitleArea, @NonNull SimpleDraweeView billboardName, @NonNull TextView billBoardMore, @NonNull LinearLayout billBoardList, @NonNull View ksongRecordBackground, @NonNull ConstraintLayout recordTitleArea, @NonNull TextView recordMore, @NonNull LinearLayout recordList, @NonNull TextView recordEmpty, @NonNull View ksongRecordShade, @NonNull LinearLayout actionLayout, @NonNull TextView chooseSong, @NonNull TextView chooseSinger) {
    this.rootView = rootView;
    this.ksongBillBoardBackground = ksongBillBoardBackground;
    this.billboardTitleArea = billboardTitleArea;
    this.billboardName = billboardName;
    this.billBoardMore = billBoardMore;
    this.billBoardList = billBoardList;
    this.ksongRecordBackground = ksongRecordBackground;
    this.recordTitleArea = recordTitleArea;
    this.recordMore = recordMore;
    this.recordList = recordList;
    this.recordEmpty = recordEmpty;
    this.ksongRecordShade = ksongRecordShade;
    this.actionLayout = actionLayout;
    this.chooseSong = chooseSong;
    this.chooseSinger = chooseSinger;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KsongZoneModuleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so nothing is attached and the root's layout_ attributes have no parent to
    // be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KsongZoneModuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ksong_zone_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KsongZoneModuleBinding bind(@NonNull View rootView) {
    // Tracks which id is being looked up. With fourteen lookups in sequence, the value at a break
    // identifies the first gap: a layout lacking both recordMore and chooseSong reports
    // recordMore, because it is checked earlier.
    int id;
    missingId: {
      id = R.id.ksongBillBoardBackground;
      View ksongBillBoardBackground = rootView.findViewById(id);
      if (ksongBillBoardBackground == null) {
        break missingId;
      }
      id = R.id.billboardTitleArea;
      ConstraintLayout billboardTitleArea = rootView.findViewById(id);
      if (billboardTitleArea == null) {
        break missingId;
      }
      id = R.id.billboardName;
      SimpleDraweeView billboardName = rootView.findViewById(id);
      if (billboardName == null) {
        break missingId;
      }
      id = R.id.billBoardMore;
      TextView billBoardMore = rootView.findViewById(id);
      if (billBoardMore == null) {
        break missingId;
      }
      id = R.id.billBoardList;
      LinearLayout billBoardList = rootView.findViewById(id);
      if (billBoardList == null) {
        break missingId;
      }
      id = R.id.ksongRecordBackground;
      View ksongRecordBackground = rootView.findViewById(id);
      if (ksongRecordBackground == null) {
        break missingId;
      }
      id = R.id.recordTitleArea;
      ConstraintLayout recordTitleArea = rootView.findViewById(id);
      if (recordTitleArea == null) {
        break missingId;
      }
      id = R.id.recordMore;
      TextView recordMore = rootView.findViewById(id);
      if (recordMore == null) {
        break missingId;
      }
      id = R.id.recordList;
      LinearLayout recordList = rootView.findViewById(id);
      if (recordList == null) {
        break missingId;
      }
      id = R.id.recordEmpty;
      TextView recordEmpty = rootView.findViewById(id);
      if (recordEmpty == null) {
        break missingId;
      }
      id = R.id.ksongRecordShade;
      View ksongRecordShade = rootView.findViewById(id);
      if (ksongRecordShade == null) {
        break missingId;
      }
      id = R.id.actionLayout;
      LinearLayout actionLayout = rootView.findViewById(id);
      if (actionLayout == null) {
        break missingId;
      }
      id = R.id.chooseSong;
      TextView chooseSong = rootView.findViewById(id);
      if (chooseSong == null) {
        break missingId;
      }
      id = R.id.chooseSinger;
      TextView chooseSinger = rootView.findViewById(id);
      if (chooseSinger == null) {
        break missingId;
      }
      // Only reached after all fourteen lookups succeed. The rootView cast requires the layout's
      // root to be a ConstraintLayout.
      return new KsongZoneModuleBinding((ConstraintLayout) rootView, ksongBillBoardBackground, billboardTitleArea, billboardName, billBoardMore, billBoardList, ksongRecordBackground, recordTitleArea, recordMore, recordList, recordEmpty, ksongRecordShade, actionLayout, chooseSong, chooseSinger);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException with the view's resource name, so the message names the
    // missing id rather than a number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
