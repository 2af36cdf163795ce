/*
 * Binds layout R.layout.fj and exposes its ConstraintLayout root both through getRoot and as the
 * public content field, along with two required children. inflate builds the layout detached and
 * passes the root to bind. bind casts the root first, then looks up the two ids in order and
 * throws a NullPointerException naming the first one that is missing.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusConstraintLayout;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.topvideo.ui.TopVideoFlipper;

/**
 * EN: View binding for {@code R.layout.fj}.
 * <p>
 * 中文：{@code R.layout.fj} 的视图绑定类。
 */
public final class TopVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same view as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TvFocusConstraintLayout focusLayout;

  @NonNull
  public final TopVideoFlipper flipper;

  private TopVideoBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout content,
      @NonNull TvFocusConstraintLayout focusLayout, @NonNull TopVideoFlipper flipper) {
    this.rootView = rootView;
    this.content = content;
    this.focusLayout = focusLayout;
    this.flipper = flipper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false returns the root for bind. A true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.fj, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopVideoBinding bind(@NonNull View rootView) {
    // Casting before any lookup means a root of another type throws ClassCastException even when
    // both children exist.
    ConstraintLayout content = (ConstraintLayout) rootView;

    // The first view that is not found is reported by its resource name.
    int id;
    // For example, if R.id.v5 is found but R.id.ao9 is not, id holds R.id.ao9 when the block is
    // left and that id is reported.
    missingId: {
      id = R.id.v5;
      TvFocusConstraintLayout focusLayout = rootView.findViewById(id);
      if (focusLayout == null) {
        break missingId;
      }

      id = R.id.ao9;
      TopVideoFlipper flipper = rootView.findViewById(id);
      if (flipper == null) {
        break missingId;
      }

      // The first and second arguments are the same root view.
      return new TopVideoBinding((ConstraintLayout) rootView, content, focusLayout, flipper);
    }
    // The message uses the resource entry name of the id left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
