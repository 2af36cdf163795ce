/*
 * Inflates or wraps a FrameLayout-rooted view tree and resolves its ten required descendants into
 * typed final fields. Two inflate overloads build the tree from R.layout.a6 and pass it to bind,
 * and bind may also be called on a tree inflated elsewhere. bind looks the views up in a fixed
 * order, returning a complete binding or throwing on the first absent identifier, so each
 * looked-up field is non-null afterwards. One identifier comes from the androidx.media resource
 * class instead of the application's own, so the lookup depends on that library's id being present
 * in the inflated tree.
 */
package com.netease.cloudmusic.iot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.cloudmusic.app.ui.TVButton;
import com.netease.cloudmusic.tv.R;

/**
 * The constructor is private, so instances come only from bind, either directly or through one of
 * the inflate overloads.
 */
public final class TvCardBinding implements ViewBinding {
  /**
   * The object bind received, cast to FrameLayout; a root of another type makes bind throw
   * ClassCastException after every child lookup has passed.
   */
  @NonNull
  private final FrameLayout rootFrame;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TVButton button1;

  @NonNull
  public final SimpleDraweeView iconImage;

  @NonNull
  public final TVButton button2;

  @NonNull
  public final FrameLayout frame2;

  @NonNull
  public final AppCompatTextView textView1;

  @NonNull
  public final AppCompatTextView textView2;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TVButton button3;

  private TvCardBinding(@NonNull FrameLayout rootFrame, @NonNull ConstraintLayout contentLayout,
      @NonNull FrameLayout frameContainer, @NonNull TVButton button1,
      @NonNull SimpleDraweeView iconImage, @NonNull TVButton button2, @NonNull FrameLayout frame2,
      @NonNull AppCompatTextView textView1, @NonNull AppCompatTextView textView2,
      @NonNull AppCompatImageView imageView, @NonNull TVButton button3) {
    this.rootFrame = rootFrame;
    this.contentLayout = contentLayout;
    this.frameContainer = frameContainer;
    this.button1 = button1;
    this.iconImage = iconImage;
    this.button2 = button2;
    this.frame2 = frame2;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.imageView = imageView;
    this.button3 = button3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootFrame;
  }

  /**
   * Passes a null parent, so the inflater has no parent to build LayoutParams from and the root's
   * layout attributes in the XML are not turned into LayoutParams; attachToParent is false, so
   * addView is never reached on the null parent.
   */
  @NonNull
  public static TvCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TvCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the root is added by hand
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.a6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TvCardBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // id is updated before each lookup so that, on a break, it names the view that could not be
      // found.
      id = R.id.hh;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.tc;
      FrameLayout frameContainer = rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.uz;
      TVButton button1 = rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      // This identifier is taken from androidx.media.R, not from the application's R, yet it is
      // looked up in the same tree and must be present there like the rest.
      id = androidx.media.R.id.icon;
      SimpleDraweeView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.a5p;
      TVButton button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.ai7;
      FrameLayout frame2 = rootView.findViewById(id);
      if (frame2 == null) {
        break missingId;
      }

      id = R.id.ar5;
      AppCompatTextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.arx;
      AppCompatTextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.as1;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.atf;
      TVButton button3 = rootView.findViewById(id);
      if (button3 == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the cast of the root comes last.
      return new TvCardBinding((FrameLayout) rootView, contentLayout, frameContainer, button1,
          iconImage, button2, frame2, textView1, textView2, imageView, button3);
    }
    // Reached only through a break; for example, if the fourth lookup fails, id still holds
    // androidx.media.R.id.icon and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
