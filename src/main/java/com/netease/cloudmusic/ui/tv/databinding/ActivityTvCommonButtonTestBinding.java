/*
 * Binds the test button screen layout: inflate turns the layout into views, and bind looks up each
 * required child by id and keeps it in a final field. bind fails at once if any child is absent.
 * Callers use getRoot for the activity content and the fields for the views.
 */
package com.netease.cloudmusic.ui.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;
import com.netease.cloudmusic.tv.widgets.button.TvCommonButtonView;

/**
 * Binds layout activity_tv_common_button_test: each field is the view with the id of its name.
 */
public final class ActivityTvCommonButtonTestBinding implements ViewBinding {
  /**
   * The layout's root, which bind requires to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * tvInfo is the one plain TextView; each other view must be a TvCommonButtonView in the layout
   * for its lookup to succeed.
   */
  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TvCommonButtonView btnPrimary;

  @NonNull
  public final TvCommonButtonView btnFlat;

  @NonNull
  public final TvCommonButtonView btnGradient;

  @NonNull
  public final TvCommonButtonView btnCustomOverride;

  @NonNull
  public final TvCommonButtonView btnWithIcon;

  @NonNull
  public final TvCommonButtonView btnSimple;

  @NonNull
  public final TvCommonButtonView btnLargeRadius;

  @NonNull
  public final TvCommonButtonView btnTextColor;

  @NonNull
  public final TvCommonButtonView btnIconUntinted;

  @NonNull
  public final TvCommonButtonView btnMatchColor;

  @NonNull
  public final TvCommonButtonView btnDynamic;

  @NonNull
  public final TvCommonButtonView btnDisabled;

  /**
   * Private: instances come only from bind, after every view has been found.
   */
  private ActivityTvCommonButtonTestBinding(@NonNull LinearLayout rootView, @NonNull TextView tvInfo, @NonNull TvCommonButtonView btnPrimary, @NonNull TvCommonButtonView btnFlat, @NonNull TvCommonButtonView btnGradient, @NonNull TvCommonButtonView btnCustomOverride, @NonNull TvCommonButtonView btnWithIcon, @NonNull TvCommonButtonView btnSimple, @NonNull TvCommonButtonView btnLargeRadius, @NonNull TvCommonButtonView btnTextColor, @NonNull TvCommonButtonView btnIconUntinted, @NonNull TvCommonButtonView btnMatchColor, @NonNull TvCommonButtonView btnDynamic, @NonNull TvCommonButtonView btnDisabled) {
    this.rootView = rootView;
    this.tvInfo = tvInfo;
    this.btnPrimary = btnPrimary;
    this.btnFlat = btnFlat;
    this.btnGradient = btnGradient;
    this.btnCustomOverride = btnCustomOverride;
    this.btnWithIcon = btnWithIcon;
    this.btnSimple = btnSimple;
    this.btnLargeRadius = btnLargeRadius;
    this.btnTextColor = btnTextColor;
    this.btnIconUntinted = btnIconUntinted;
    this.btnMatchColor = btnMatchColor;
    this.btnDynamic = btnDynamic;
    this.btnDisabled = btnDisabled;
  }

  /**
   * Returns the root that was given to bind, the same view that inflate created or the caller
   * passed in.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTvCommonButtonTestBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTvCommonButtonTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates against the parent for layout params but never lets the inflater attach; the root
    // is added by hand below when asked, and bind runs on it either way.
    View root = inflater.inflate(R.layout.activity_tv_common_button_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTvCommonButtonTestBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the first view that was not found.
    int id;
    // Each failed lookup breaks out of this block and skips the return; a layout missing btnFlat,
    // say, never reaches the btnGradient lookup.
    missingId: {
      id = R.id.tvInfo;
      // findViewById searches the whole tree under the root, not just its direct children.
      TextView tvInfo = rootView.findViewById(id);
      if (tvInfo == null) {
        break missingId;
      }
      // Lookups run in field order, and the first miss stops the rest.
      id = R.id.btnPrimary;
      TvCommonButtonView btnPrimary = rootView.findViewById(id);
      if (btnPrimary == null) {
        break missingId;
      }
      id = R.id.btnFlat;
      TvCommonButtonView btnFlat = rootView.findViewById(id);
      if (btnFlat == null) {
        break missingId;
      }
      id = R.id.btnGradient;
      TvCommonButtonView btnGradient = rootView.findViewById(id);
      if (btnGradient == null) {
        break missingId;
      }
      id = R.id.btnCustomOverride;
      TvCommonButtonView btnCustomOverride = rootView.findViewById(id);
      if (btnCustomOverride == null) {
        break missingId;
      }
      id = R.id.btnWithIcon;
      TvCommonButtonView btnWithIcon = rootView.findViewById(id);
      if (btnWithIcon == null) {
        break missingId;
      }
      id = R.id.btnSimple;
      TvCommonButtonView btnSimple = rootView.findViewById(id);
      if (btnSimple == null) {
        break missingId;
      }
      id = R.id.btnLargeRadius;
      TvCommonButtonView btnLargeRadius = rootView.findViewById(id);
      if (btnLargeRadius == null) {
        break missingId;
      }
      id = R.id.btnTextColor;
      TvCommonButtonView btnTextColor = rootView.findViewById(id);
      if (btnTextColor == null) {
        break missingId;
      }
      id = R.id.btnIconUntinted;
      TvCommonButtonView btnIconUntinted = rootView.findViewById(id);
      if (btnIconUntinted == null) {
        break missingId;
      }
      id = R.id.btnMatchColor;
      TvCommonButtonView btnMatchColor = rootView.findViewById(id);
      if (btnMatchColor == null) {
        break missingId;
      }
      id = R.id.btnDynamic;
      TvCommonButtonView btnDynamic = rootView.findViewById(id);
      if (btnDynamic == null) {
        break missingId;
      }
      id = R.id.btnDisabled;
      TvCommonButtonView btnDisabled = rootView.findViewById(id);
      if (btnDisabled == null) {
        break missingId;
      }
      // Reached only when all thirteen lookups succeeded; the cast fails if the root is some other
      // view type.
      return new ActivityTvCommonButtonTestBinding((LinearLayout) rootView, tvInfo, btnPrimary, btnFlat, btnGradient, btnCustomOverride, btnWithIcon, btnSimple, btnLargeRadius, btnTextColor, btnIconUntinted, btnMatchColor, btnDynamic, btnDisabled);
    }
    // Turns the id into its full resource name, so the message names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial binding, so no field is ever null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
