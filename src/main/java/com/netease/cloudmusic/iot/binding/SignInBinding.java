/*
 * Binds the sign_in layout: a FrameLayout root holding a background ConstraintLayout, three text
 * views, an image and a sign-in progress view. inflate builds the tree and calls bind, which looks
 * up the six children one at a time and either stores them in the binding or throws naming the
 * first ID it did not find.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.R;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.tv.singin.SignInProgressView;

public final class SignInBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final TextView content;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final TextView caption;

  @NonNull
  public final SignInProgressView progress;

  @NonNull
  public final TextView title;

  private SignInBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout background,
      @NonNull TextView content, @NonNull SimpleDraweeView image, @NonNull TextView caption,
      @NonNull SignInProgressView progress, @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.content = content;
    this.image = image;
    this.caption = caption;
    this.progress = progress;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater returns the sign_in root because attachToRoot is false. When attachToParent is
    // true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(com.netease.cloudmusic.tv.R.layout.sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInBinding bind(@NonNull View rootView) {
    // On the first required view that is missing, break out and report its resource name.
    int id;
    missingId: {
      // The IDs come from several R classes: background and content from the imported leanback R,
      // image from the leanback tab R, the caption and progress from the app's R, and the title
      // from the media library's R.
      id = R.id.background;
      ConstraintLayout background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = androidx.leanback.tab.R.id.image;
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = com.netease.cloudmusic.tv.R.id.signInCaption;
      TextView caption = rootView.findViewById(id);
      if (caption == null) {
        break missingId;
      }

      id = com.netease.cloudmusic.tv.R.id.signInProgress;
      SignInProgressView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = androidx.media.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Only the FrameLayout root cast remains here, so a root of another type fails with
      // ClassCastException after all lookups pass.
      return new SignInBinding((FrameLayout) rootView, background, content, image, caption,
          progress, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
