/*
 * Wraps tv_album_page_layout, whose root is itself the grid, so rootView and page hold the same
 * VerticalGridView. No lookup by id happens. bind only casts, so a wrong root fails with
 * ClassCastException rather than a missing-view exception.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout tv_album_page_layout: one page of album cards, the grid being the root itself.
 */
public final class TvAlbumPageLayoutBinding implements ViewBinding {
  @NonNull
  private final VerticalGridView rootView;

  @NonNull
  public final VerticalGridView page;

  private TvAlbumPageLayoutBinding(@NonNull VerticalGridView rootView, @NonNull VerticalGridView page) {
    this.rootView = rootView;
    this.page = page;
  }

  @Override
  @NonNull
  public VerticalGridView getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists; attachToParent true requires a non-null parent for
   * addView.
   */
  @NonNull
  public static TvAlbumPageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.tv_album_page_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvAlbumPageLayoutBinding bind(@NonNull View rootView) {
    VerticalGridView page = (VerticalGridView) rootView;
    return new TvAlbumPageLayoutBinding(page, page);
  }
}
