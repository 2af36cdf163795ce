/*
 * Binds a panel whose linear-layout root holds a title text view, a fading scroll view, an inner
 * vertical grid and two more text views. inflate builds the tree from R.layout.en, attaches it
 * only when asked, and passes the root to bind. bind checks the five children in order and throws
 * naming the first missing one; otherwise the private constructor stores them all and getRoot
 * returns the root.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.activity.newplayer.ui.TvFadingScrollView;
import com.netease.cloudmusic.tv.widgets.ExcludeFontPaddingTextView;
import com.netease.cloudmusic.app.ui.InnerVerticalGridView;

/** View binding for R.layout.en. */
public final class TvScrollPanelBinding implements ViewBinding {

  @NonNull private final LinearLayout rootLayout;

  @NonNull public final ExcludeFontPaddingTextView titleView;

  /**
   * scrollView and itemGrid are separate lookups on the root, each found by its own id.
   */
  @NonNull public final TvFadingScrollView scrollView;

  @NonNull public final InnerVerticalGridView itemGrid;

  @NonNull public final ExcludeFontPaddingTextView summaryView;

  @NonNull public final ExcludeFontPaddingTextView footerView;

  private TvScrollPanelBinding(@NonNull LinearLayout rootLayout,
      @NonNull ExcludeFontPaddingTextView titleView, @NonNull TvFadingScrollView scrollView,
      @NonNull InnerVerticalGridView itemGrid, @NonNull ExcludeFontPaddingTextView summaryView,
      @NonNull ExcludeFontPaddingTextView footerView) {
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.scrollView = scrollView;
    this.itemGrid = itemGrid;
    this.summaryView = summaryView;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TvScrollPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that inflate returns the layout root; the caller's attach request is
    // honoured by the addView below.
    View root = inflater.inflate(R.layout.en, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvScrollPanelBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so if the text view with R.id.app is missing, the three
    // lookups before it pass and the message after the block names R.id.app.
    missingId: {
      id = R.id.aat;
      ExcludeFontPaddingTextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.aau;
      TvFadingScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.aav;
      InnerVerticalGridView itemGrid = rootView.findViewById(id);
      if (itemGrid == null) {
        break missingId;
      }

      id = R.id.app;
      ExcludeFontPaddingTextView summaryView = rootView.findViewById(id);
      if (summaryView == null) {
        break missingId;
      }

      id = R.id.apq;
      ExcludeFontPaddingTextView footerView = rootView.findViewById(id);
      if (footerView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException here
      // after all lookups succeed.
      return new TvScrollPanelBinding((LinearLayout) rootView, titleView, scrollView, itemGrid,
          summaryView, footerView);
    }
    // Reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
