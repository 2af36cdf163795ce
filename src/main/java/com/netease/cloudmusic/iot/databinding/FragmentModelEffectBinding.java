/*
 * Binds fragment_model_effect, a ConstraintLayout root with two plain View backgrounds (effectBg
 * and effectBgTrigon), a MusicTVTabLayout tvIndicator and a LeanbackViewPager viewPager. Layout
 * creation goes through inflate, which may attach the root to a parent, and ends in bind. bind
 * requires all four children, resolves them in field order, and throws naming the first absent id.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.tab.LeanbackViewPager;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.app.MusicTVTabLayout;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout fragment_model_effect: each field is the view with the id of its name.
 */
public final class FragmentModelEffectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View effectBg;
  @NonNull
  public final View effectBgTrigon;
  @NonNull
  public final MusicTVTabLayout tvIndicator;
  @NonNull
  public final LeanbackViewPager viewPager;

  /**
   * Private, so instances come only from bind once all four lookups have succeeded.
   */
  private FragmentModelEffectBinding(@NonNull ConstraintLayout rootView, @NonNull View effectBg, @NonNull View effectBgTrigon,
      @NonNull MusicTVTabLayout tvIndicator, @NonNull LeanbackViewPager viewPager) {
    this.rootView = rootView;
    this.effectBg = effectBg;
    this.effectBgTrigon = effectBgTrigon;
    this.tvIndicator = tvIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModelEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModelEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach set to false so the returned view is the layout root; addView below
    // attaches it when asked.
    View root = inflater.inflate(R.layout.fragment_model_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModelEffectBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. For example, if both tvIndicator and viewPager are missing,
    // the error names tvIndicator because it is checked first.
    missingId: {
      id = R.id.effectBg;
      View effectBg = rootView.findViewById(id);
      if (effectBg == null) {
        break missingId;
      }
      id = R.id.effectBgTrigon;
      View effectBgTrigon = rootView.findViewById(id);
      if (effectBgTrigon == null) {
        break missingId;
      }
      id = R.id.tvIndicator;
      MusicTVTabLayout tvIndicator = rootView.findViewById(id);
      if (tvIndicator == null) {
        break missingId;
      }
      id = R.id.viewPager;
      LeanbackViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }
      // The cast requires the root view to be a ConstraintLayout.
      return new FragmentModelEffectBinding((ConstraintLayout) rootView, effectBg, effectBgTrigon, tvIndicator, viewPager);
    }
    // Reached only through break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
