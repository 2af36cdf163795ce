/*
 * Exposes the four child views of R.layout.view_xindong_splash, a SimpleDraweeView and three
 * TextViews, as final fields. Both inflate overloads build the layout and defer to bind. bind
 * looks each id up under the root in order and either returns a full binding or throws
 * NullPointerException with the name of the first id it cannot find.
 */
package com.netease.cloudmusic.iot.binding;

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
 * Binds layout view_xindong_splash: each field is the view with the id of its name.
 */
public final class ViewXindongSplashBinding implements ViewBinding {
  /**
   * Handed out by getRoot already typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView image;
  @NonNull
  public final TextView tvTitle;
  @NonNull
  public final TextView tvSubtitle;
  @NonNull
  public final TextView btnPlay;

  private ViewXindongSplashBinding(@NonNull ConstraintLayout rootView, @NonNull SimpleDraweeView image, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull TextView btnPlay) {
    this.rootView = rootView;
    this.image = image;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.btnPlay = btnPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewXindongSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewXindongSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps inflate from attaching and from returning the parent, so bind always sees the
    // layout root. A null parent with attachToParent true throws from addView.
    View root = inflater.inflate(R.layout.view_xindong_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewXindongSplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      // Any view under this id that is not a SimpleDraweeView throws ClassCastException on this
      // assignment, before the null check.
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }
      id = R.id.tvSubtitle;
      TextView tvSubtitle = rootView.findViewById(id);
      if (tvSubtitle == null) {
        break missingId;
      }
      id = R.id.btnPlay;
      TextView btnPlay = rootView.findViewById(id);
      if (btnPlay == null) {
        break missingId;
      }
      // The root cast happens only after all four lookups succeed.
      return new ViewXindongSplashBinding((ConstraintLayout) rootView, image, tvTitle, tvSubtitle, btnPlay);
    }
    // id is the one set just before the break. Example: if tvSubtitle is missing, the message
    // names tvSubtitle and btnPlay is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
