/*
 * Wraps the activity_tv_podcast_detail view tree, holding its FrameLayout root and the required
 * fragmentContainer child. Both inflate overloads end in bind, which looks the child up by id and
 * throws if it is absent. Because the constructor is private and reached only from bind, every
 * instance holds non-null views.
 */
package com.netease.cloudmusic.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.netease.cloudmusic.tv.R;

/**
 * Binds layout activity_tv_podcast_detail: each field is the view with the id of its name.
 */
public final class ActivityTvPodcastDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Private, so instances come only from bind after its lookup has succeeded.
   */
  private ActivityTvPodcastDetailBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTvPodcastDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTvPodcastDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it. Attaching is done
    // by hand below, so the method returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_tv_podcast_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTvPodcastDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id records the id being looked up, so the exception below can name it.
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }
      // rootView must itself be a FrameLayout, or this cast throws ClassCastException.
      return new ActivityTvPodcastDetailBinding((FrameLayout) rootView, fragmentContainer);
    }
    // Reached only through break. getResourceName turns the numeric id into its full resource name
    // for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
