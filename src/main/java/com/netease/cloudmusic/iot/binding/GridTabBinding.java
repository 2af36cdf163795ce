/*
 * Gives typed access to the tab row and the vertical grid in the e8 layout. inflate builds the
 * layout and passes it to bind. bind looks up the tab row first and the grid second, and throws
 * with the name of the first id it cannot find.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.app.MusicTVTabLayout;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusVerticalGridView;
import com.netease.cloudmusic.tv.R;

/** View binding for {@link com.netease.cloudmusic.tv.R.layout#e8}. */
public final class GridTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final MusicTVTabLayout tabs;

  @NonNull
  public final TvFocusVerticalGridView gridView;

  private GridTabBinding(@NonNull ConstraintLayout root, @NonNull MusicTVTabLayout tabs,
      @NonNull TvFocusVerticalGridView gridView) {
    this.root = root;
    this.tabs = tabs;
    this.gridView = gridView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static GridTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The root is attached below, before bind runs, and
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.e8, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridTabBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // If v1 is missing, id is still R.id.v1 when the break runs, so ac3 is never searched and the
    // message names v1.
    missingId: {
      id = R.id.v1;
      MusicTVTabLayout tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.ac3;
      TvFocusVerticalGridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; the cast is checked only once both children are
      // found.
      return new GridTabBinding((ConstraintLayout) rootView, tabs, gridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
