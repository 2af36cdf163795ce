/*
 * Binds the e9 list panel: a divider, a grid, two tab rows, a frame, a fading-top view and two
 * nested bindings for included sections. inflate produces the layout and calls bind, which walks
 * eight ids in order. As it reaches aii and statusContainer, it binds those views through
 * LayoutStatusPanelBinding and LayoutStatusContainerBinding. A missing view ends the walk with an
 * exception naming its id. Otherwise the root is cast to ConstraintLayout and the nine references
 * go to the private constructor.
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
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusFrameLayout;
import com.netease.cloudmusic.customfocuscontrol.layout.TvFocusVerticalGridView;
import com.netease.cloudmusic.iot.databinding.LayoutStatusContainerBinding;
import com.netease.cloudmusic.tv.R;

/** View binding for {@link com.netease.cloudmusic.tv.R.layout#e9}. */
public final class ListPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final View divider;

  @NonNull
  public final TvFocusVerticalGridView listView;

  /**
   * Bound from the view with id aii, so that view must be a FrameLayout containing the three bars
   * LayoutStatusPanelBinding looks up.
   */
  @NonNull
  public final LayoutStatusPanelBinding headerInclude;

  @NonNull
  public final MusicTVTabLayout leftTabs;

  @NonNull
  public final TvFocusFrameLayout frame;

  @NonNull
  public final MusicTVTabLayout rightTabs;

  /** The same tab rows as leftTabs and rightTabs, under the names the category page uses. */
  @NonNull
  public final MusicTVTabLayout tablayoutFirst;

  @NonNull
  public final MusicTVTabLayout tablayoutSecond;

  @NonNull
  public final View listFadingTop;

  @NonNull
  public final LayoutStatusContainerBinding statusContainer;

  /**
   * Fills eleven fields from nine arguments. The two extra fields are assigned rather than looked
   * up, so no separate ids are needed for them.
   */
  private ListPanelBinding(@NonNull ConstraintLayout root, @NonNull View divider,
      @NonNull TvFocusVerticalGridView listView, @NonNull LayoutStatusPanelBinding headerInclude,
      @NonNull MusicTVTabLayout leftTabs, @NonNull TvFocusFrameLayout frame,
      @NonNull MusicTVTabLayout rightTabs, @NonNull View listFadingTop,
      @NonNull LayoutStatusContainerBinding statusContainer) {
    this.root = root;
    this.divider = divider;
    this.listView = listView;
    this.headerInclude = headerInclude;
    this.leftTabs = leftTabs;
    this.frame = frame;
    this.rightTabs = rightTabs;
    this.tablayoutFirst = leftTabs;
    this.tablayoutSecond = rightTabs;
    this.listFadingTop = listFadingTop;
    this.statusContainer = statusContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here. Attaching happens below only if attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.e9, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListPanelBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.a0f;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.listView;
      TvFocusVerticalGridView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.aii;
      View headerInclude = rootView.findViewById(id);
      if (headerInclude == null) {
        break missingId;
      }
      // Runs as soon as aii is found. A missing bar inside it throws LayoutStatusPanelBinding's
      // own exception, naming qb, a0y or a6d, before tablayout_first is searched.
      LayoutStatusPanelBinding binding_headerInclude = LayoutStatusPanelBinding.bind(headerInclude);

      id = R.id.tablayout_first;
      MusicTVTabLayout leftTabs = rootView.findViewById(id);
      if (leftTabs == null) {
        break missingId;
      }

      id = R.id.ake;
      TvFocusFrameLayout frame = rootView.findViewById(id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.akf;
      MusicTVTabLayout rightTabs = rootView.findViewById(id);
      if (rightTabs == null) {
        break missingId;
      }

      id = R.id.listFadingTop;
      View listFadingTop = rootView.findViewById(id);
      if (listFadingTop == null) {
        break missingId;
      }

      id = R.id.statusContainer;
      View statusContainer = rootView.findViewById(id);
      if (statusContainer == null) {
        break missingId;
      }
      // The nested bind runs last, after all plain views have been found; whatever it throws
      // propagates unchanged.
      LayoutStatusContainerBinding binding_statusContainer = LayoutStatusContainerBinding.bind(statusContainer);

      // For example, if ake is missing, the first four lookups and the aii nested bind have
      // already run. id is R.id.ake at the break, and no binding is returned.
      return new ListPanelBinding((ConstraintLayout) rootView, divider, listView,
          binding_headerInclude, leftTabs, frame, rightTabs, listFadingTop, binding_statusContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
