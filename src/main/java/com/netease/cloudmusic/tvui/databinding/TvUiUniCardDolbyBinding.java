/*
 * Builds a typed handle on the Dolby banner layout: a container inside the root, a cover image and
 * a text view. inflate creates the tree and passes it to bind. bind can also wrap an existing
 * tree. It resolves the three children in a fixed order and throws a NullPointerException naming
 * the first id it cannot find, so a returned object always holds every view.
 */
package com.netease.cloudmusic.tvui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout tv_ui_uni_card_dolby: each field is the view with the id of its name.
 */
public final class TvUiUniCardDolbyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout looked up by id below the root; findViewById also checks the root itself.
   */
  @NonNull
  public final ConstraintLayout dolbyBannerContainer;

  @NonNull
  public final SimpleDraweeView coverDolbyBanner;

  @NonNull
  public final TextView textDolbyBanner;

  private TvUiUniCardDolbyBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout dolbyBannerContainer, @NonNull SimpleDraweeView coverDolbyBanner, @NonNull TextView textDolbyBanner) {
    this.rootView = rootView;
    this.dolbyBannerContainer = dolbyBannerContainer;
    this.coverDolbyBanner = coverDolbyBanner;
    this.textDolbyBanner = textDolbyBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TvUiUniCardDolbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvUiUniCardDolbyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.tv_ui_uni_card_dolby, parent, false);
    // Only reached with attachToParent true; parent must then be non-null, since the view was
    // inflated without being attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvUiUniCardDolbyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step records the id before looking it up. The break therefore carries that id to the
      // error message below.
      id = R.id.dolbyBannerContainer;
      ConstraintLayout dolbyBannerContainer = rootView.findViewById(id);
      if (dolbyBannerContainer == null) {
        break missingId;
      }
      id = R.id.coverDolbyBanner;
      SimpleDraweeView coverDolbyBanner = rootView.findViewById(id);
      if (coverDolbyBanner == null) {
        break missingId;
      }
      id = R.id.textDolbyBanner;
      TextView textDolbyBanner = rootView.findViewById(id);
      if (textDolbyBanner == null) {
        break missingId;
      }
      // The cast requires the layout's root element to be a ConstraintLayout; otherwise this
      // throws ClassCastException instead of the missing-view error.
      return new TvUiUniCardDolbyBinding((ConstraintLayout) rootView, dolbyBannerContainer, coverDolbyBanner, textDolbyBanner);
    }
    // Runs only after a break; the returned name identifies which of the three required views the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
